// Stand-in for KJFrame's KJBitmap (an image loader): hands the URL on to Glide.
package org.kymjs.kjframe;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class KJBitmap {
    public void display(ImageView imageView, String imageUrl) {
        Glide.with(imageView.getContext()).load(imageUrl).into(imageView);
    }
}
