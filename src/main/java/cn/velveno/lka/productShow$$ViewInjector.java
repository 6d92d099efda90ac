/*
 * Binds the views of the product_show layout into the fields of a productShow activity, wires its
 * click handlers, and can later clear those fields. inject looks up each id in source through the
 * ButterKnife Finder, casts the view to the field's widget type and stores it on target. For
 * tappable views it also installs a listener that forwards to target.onClick(), onClick(View) or
 * onClick1(View). reset nulls every field inject assigns but leaves the listeners on the views.
 * inject needs the layout to be in place already, because every lookup is required.
 */
package cn.velveno.lka;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obderia.widget.ListView4ScrollView;

import io.vov.vitamio.widget.VideoView;

public class productShow$$ViewInjector
{
  /**
   * Every lookup goes through findRequiredView, which fails with the quoted description if source
   * has no view with that id. A layout missing one of these views therefore stops injection at
   * that view, and fields assigned before it keep their values. Each cast throws
   * ClassCastException if the layout declares a different widget class at that id.
   */
  public static void inject(ButterKnife.Finder finder, final productShow target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnswitchSpeed, "field 'btnswitchSpeed'");
    target.btnswitchSpeed = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.btncfgtanmu, "field 'btncfgtanmu'");
    target.btncfgtanmu = (CheckBox) view;
    // videothumb is wired to the no-argument onClick(), so the tapped view is not passed on. This
    // is a different method from the onClick(View) used by bt1 to bt4.
    view = finder.findRequiredView(source, R.id.videothumb, "field 'videothumb' and method 'onClick'");
    target.videothumb = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(android.view.View p0) {
            target.onClick();
          }
        });
    view = finder.findRequiredView(source, R.id.videowaitprogress, "field 'videowaitprogress'");
    target.videowaitprogress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.fullscreen_fra, "field 'fullscreenFra'");
    target.fullscreenFra = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.textdownprogress, "field 'textdownprogress'");
    target.textdownprogress = (TextView) view;
    view = finder.findRequiredView(source, R.id.testshow, "field 'testshow'");
    target.testshow = (TextView) view;
    // nav1, nav2, nav3, btn, nav_back and nav_img all forward to onClick1, which tells them apart
    // by view.getId().
    view = finder.findRequiredView(source, R.id.nav1, "field 'nav1' and method 'onClick1'");
    target.nav1 = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(android.view.View p0) {
            target.onClick1(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.nav2, "field 'nav2' and method 'onClick1'");
    target.nav2 = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(android.view.View p0) {
            target.onClick1(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.nav3, "field 'nav3' and method 'onClick1'");
    target.nav3 = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(android.view.View p0) {
            target.onClick1(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.view1, "field 'view1'");
    target.view1 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.view2, "field 'view2'");
    target.view2 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.view3, "field 'view3'");
    target.view3 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.info, "field 'info'");
    target.info = (TextView) view;
    view = finder.findRequiredView(source, R.id.btns, "field 'btns'");
    target.btns = (RelativeLayout) view;
    // bt1 to bt4 share the onClick(View) overload, which switches on the view id.
    view = finder.findRequiredView(source, R.id.bt1, "field 'bt1' and method 'onClick'");
    target.bt1 = (LinearLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(android.view.View p0) {
            target.onClick(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.bt2, "field 'bt2' and method 'onClick'");
    target.bt2 = (LinearLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(android.view.View p0) {
            target.onClick(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.bt3, "field 'bt3' and method 'onClick'");
    target.bt3 = (LinearLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(android.view.View p0) {
            target.onClick(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.bt4, "field 'bt4' and method 'onClick'");
    target.bt4 = (LinearLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(android.view.View p0) {
            target.onClick(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.btn, "field 'btn' and method 'onClick1'");
    target.btn = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(android.view.View p0) {
            target.onClick1(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.gridview1, "field 'gridview1'");
    target.gridview1 = (GridView) view;
    view = finder.findRequiredView(source, R.id.listView2, "field 'listView2'");
    // listView2 is cast to the custom ListView4ScrollView, so the layout must declare that class
    // at this id, not a plain ListView.
    target.listView2 = (ListView4ScrollView) view;
    view = finder.findRequiredView(source, R.id.listView3, "field 'listView3'");
    target.listView3 = (ListView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = (EditText) view;
    // The layout id player_show is stored in the field mPlayerView; the description string names
    // the field, not the id.
    view = finder.findRequiredView(source, R.id.player_show, "field 'mPlayerView'");
    target.mPlayerView = (VideoView) view;
    view = finder.findRequiredView(source, R.id.linear_head, "field 'linear_head'");
    target.linear_head = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.nav_back, "field 'nav_back' and method 'onClick1'");
    target.nav_back = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(android.view.View p0) {
            target.onClick1(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.nav_title, "field 'nav_title'");
    target.nav_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.nav_img, "field 'nav_img' and method 'onClick1'");
    target.nav_img = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(android.view.View p0) {
            target.onClick1(p0);
          }
        });
  }

  /**
   * Nulls the same 29 fields that inject sets, in the same order, so the activity no longer holds
   * its views. The click listeners that inject attached stay on the views themselves.
   */
  public static void reset(productShow target) {
    target.btnswitchSpeed = null;
    target.btncfgtanmu = null;
    target.videothumb = null;
    target.videowaitprogress = null;
    target.fullscreenFra = null;
    target.textdownprogress = null;
    target.testshow = null;
    target.nav1 = null;
    target.nav2 = null;
    target.nav3 = null;
    target.view1 = null;
    target.view2 = null;
    target.view3 = null;
    target.info = null;
    target.btns = null;
    target.bt1 = null;
    target.bt2 = null;
    target.bt3 = null;
    target.bt4 = null;
    target.btn = null;
    target.gridview1 = null;
    target.listView2 = null;
    target.listView3 = null;
    target.content = null;
    target.mPlayerView = null;
    target.linear_head = null;
    target.nav_back = null;
    target.nav_title = null;
    target.nav_img = null;
  }
}
