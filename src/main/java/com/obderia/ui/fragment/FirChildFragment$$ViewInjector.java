/*
 * Binds FirChildFragment's views from a layout source and undoes that binding. inject looks up
 * each id through the ButterKnife Finder, casts the view to its field's type and stores it on the
 * target. For the six more rows it also installs a click listener that forwards the clicked view
 * to target.onClick. reset clears the same thirteen fields that inject fills. FirChildFragment
 * reaches both methods through ButterKnife.inject in onCreateView and ButterKnife.reset in
 * onDestroyView.
 */
package com.obderia.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.velveno.lka.R;
import cn.velveno.lka.adapter.MyGridView;

import com.youth.banner.Banner;

public class FirChildFragment$$ViewInjector {
  /**
   * findRequiredView fails instead of returning null when an id is absent from source, and the
   * description string names the field and method in that failure, so every field is non-null once
   * inject returns.
   */
  public static void inject(ButterKnife.Finder finder, final FirChildFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.more1, "field 'more1' and method 'onClick'");
    target.more1 = (LinearLayout) view;
    // Each listener captures target, not the view, so all six rows share the fragment's single
    // onClick, which tells them apart by view id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The grid ids follow the fragment's field names as they stand (1, 3, 4, 5, 6, 7), and each
    // grid is bound without a listener.
    target.gridview1 = (MyGridView) finder.findRequiredView(source, R.id.gridview1, "field 'gridview1'");
    view = finder.findRequiredView(source, R.id.more2, "field 'more2' and method 'onClick'");
    target.more2 = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.gridview3 = (MyGridView) finder.findRequiredView(source, R.id.gridview3, "field 'gridview3'");
    view = finder.findRequiredView(source, R.id.more4, "field 'more4' and method 'onClick'");
    target.more4 = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.gridview4 = (MyGridView) finder.findRequiredView(source, R.id.gridview4, "field 'gridview4'");
    view = finder.findRequiredView(source, R.id.more5, "field 'more5' and method 'onClick'");
    target.more5 = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.gridview5 = (MyGridView) finder.findRequiredView(source, R.id.gridview5, "field 'gridview5'");
    view = finder.findRequiredView(source, R.id.more6, "field 'more6' and method 'onClick'");
    target.more6 = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.gridview6 = (MyGridView) finder.findRequiredView(source, R.id.gridview6, "field 'gridview6'");
    view = finder.findRequiredView(source, R.id.more7, "field 'more7' and method 'onClick'");
    target.more7 = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.gridview7 = (MyGridView) finder.findRequiredView(source, R.id.gridview7, "field 'gridview7'");
    // The banner is bound as a field only; its click handling is set up by the fragment in
    // initBanner.
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = (Banner) view;
  }

  /**
   * Only the fields are nulled; the listeners set in inject stay on the old views, which the
   * fragment no longer references.
   */
  public static void reset(FirChildFragment target) {
    target.more1 = null;
    target.gridview1 = null;
    target.more2 = null;
    target.gridview3 = null;
    target.more4 = null;
    target.gridview4 = null;
    target.more5 = null;
    target.gridview5 = null;
    target.more6 = null;
    target.gridview6 = null;
    target.more7 = null;
    target.gridview7 = null;
    target.banner = null;
  }
}
