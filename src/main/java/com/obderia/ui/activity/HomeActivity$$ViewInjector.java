/*
 * Binds HomeActivity's views. inject looks up each required view by resource id in source and
 * casts it into the matching activity field. It also sets click listeners that forward to the
 * activity's onClick1 or onClick. The four tab containers get only a listener and no field. reset
 * sets the same thirteen fields back to null.
 */
package com.obderia.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.velveno.lka.R;

/**
 * Controller injector for target {@link com.obderia.ui.activity.HomeActivity}
 */
public class HomeActivity$$ViewInjector {
  /**
   * findRequiredView fails if an id is not in source; the last argument describes the binding for
   * that failure message.
   */
  public static void inject(ButterKnife.Finder finder, final HomeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.record_btn, "field 'recordBtn' and method 'onClick1'");
    // The cast throws if the layout holds a different widget type under this id.
    target.recordBtn = (ImageView) view;
    // This listener is replaced later, because HomeActivity.onCreate sets its own listener on
    // recordBtn after inject and a view keeps only one click listener.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onClick1(v);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.search_btn, "field 'searchBtn' and method 'onClick1'");
    // searchBtn's listener here is replaced in the same way by the one set in onCreate.
    target.searchBtn = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onClick1(v);
        }
      }
    );
    // Assigned directly from the lookup; no listener is needed, since this is only the fragment
    // container.
    target.contentId = (FrameLayout) finder.findRequiredView(source, R.id.content_id, "field 'contentId'");
    view = finder.findRequiredView(source, R.id.iv_home, "field 'ivHome'");
    target.ivHome = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_home, "field 'tvHome'");
    target.tvHome = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_event, "field 'ivEvent'");
    target.ivEvent = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_event, "field 'tvEvent'");
    target.tvEvent = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_bbs, "field 'ivBbs'");
    target.ivBbs = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_bbs, "field 'tvBbs'");
    target.tvBbs = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_my, "field 'ivMy'");
    target.ivMy = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_my, "field 'tvMy'");
    target.tvMy = (TextView) view;
    view = finder.findRequiredView(source, R.id.centerTitle, "field 'centerTitle'");
    target.centerTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.lefttile, "field 'lefttile'");
    target.lefttile = (TextView) view;
    // The four tab containers share onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.ll_home, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onClick(v);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.ll_event, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onClick(v);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.ll_bbs, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onClick(v);
        }
      }
    );
    view = finder.findRequiredView(source, R.id.ll_my, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.onClick(v);
        }
      }
    );
  }

  /**
   * Only clears the fields; the listeners set in inject stay on the views.
   */
  public static void reset(HomeActivity target) {
    target.recordBtn = null;
    target.searchBtn = null;
    target.contentId = null;
    target.ivHome = null;
    target.tvHome = null;
    target.ivEvent = null;
    target.tvEvent = null;
    target.ivBbs = null;
    target.tvBbs = null;
    target.ivMy = null;
    target.tvMy = null;
    target.centerTitle = null;
    target.lefttile = null;
  }
}
