/*
 * Binds the six nav TextViews of FirstPageFrag from a view tree and routes each one's clicks to
 * the fragment's onClick. reset clears those fields again. The two methods work as a pair, behind
 * ButterKnife.inject and ButterKnife.reset, which FirstPageFrag calls from onCreateView and
 * onDestroyView.
 */
package com.obderia.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.velveno.lka.R;

public class FirstPageFrag$$ViewInjector {
  /**
   * Each of the six steps looks up one id in source, stores the view in the matching field and
   * attaches a listener that passes the clicked view on. onClick can then tell the tabs apart by
   * view id.
   */
  public static void inject(ButterKnife.Finder finder, final FirstPageFrag target, Object source) {
    View view;
    // findRequiredView fails with this description if the id is absent, so the layout must hold
    // all six tabs.
    view = finder.findRequiredView(source, R.id.nav1, "field 'nav1' and method 'onClick'");
    target.nav1 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nav2, "field 'nav2' and method 'onClick'");
    target.nav2 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nav3, "field 'nav3' and method 'onClick'");
    target.nav3 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nav4, "field 'nav4' and method 'onClick'");
    target.nav4 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nav5, "field 'nav5' and method 'onClick'");
    target.nav5 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nav6, "field 'nav6' and method 'onClick'");
    target.nav6 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Drops only the view references; the click listeners set in inject stay on the views.
   */
  public static void reset(FirstPageFrag target) {
    target.nav1 = null;
    target.nav2 = null;
    target.nav3 = null;
    target.nav4 = null;
    target.nav5 = null;
    target.nav6 = null;
  }
}
