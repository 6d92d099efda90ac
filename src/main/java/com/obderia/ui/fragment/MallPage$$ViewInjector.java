/*
 * Binds MallPage's three sort labels and icons, its product ListView and its category GridView
 * from a view tree. It also wires the sort tabs nav1 to nav3 to the page's onClick. The tab views
 * themselves are not kept in fields, only their listeners are set, so reset clears the eight
 * stored views and leaves the tabs alone.
 */
package com.obderia.ui.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.velveno.lka.R;

public class MallPage$$ViewInjector {
  /**
   * Each lookup fails with its description if the id is missing, so the layout must contain all
   * eleven ids. The casts also require each view to be of the declared widget type.
   */
  public static void inject(ButterKnife.Finder finder, final MallPage target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navTxt1, "field 'navTxt1'");
    target.navTxt1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.navImg1, "field 'navImg1'");
    target.navImg1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.navTxt2, "field 'navTxt2'");
    target.navTxt2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.navImg2, "field 'navImg2'");
    target.navImg2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.navTxt3, "field 'navTxt3'");
    target.navTxt3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.navImg3, "field 'navImg3'");
    target.navImg3 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.gridview1, "field 'gridview1'");
    target.gridview1 = (GridView) view;
    // Click only: the listener forwards the tapped view so that onClick can switch on its id.
    view = finder.findRequiredView(source, R.id.nav1, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nav2, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nav3, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(MallPage target) {
    target.navTxt1 = null;
    target.navImg1 = null;
    target.navTxt2 = null;
    target.navImg2 = null;
    target.navTxt3 = null;
    target.navImg3 = null;
    target.listView = null;
    target.gridview1 = null;
  }
}
