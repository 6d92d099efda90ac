/*
 * Binds the Login screen's widgets onto the matching fields of a Login instance and wires click
 * handling for four of them. inject looks up each view by resource id in source, casts it to the
 * field's widget type and, for the login, password-reset, join and back views, installs a listener
 * that forwards to Login.onClick1. reset clears the same eight fields, so it pairs with inject.
 */
package cn.velveno.lka;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class Login$$ViewInjector {
  /**
   * Each lookup passes a description of the binding as the third argument, which the finder can
   * use in its report when a required id is absent. The casts must match the view types in the
   * layout.
   */
  public static void inject(final ButterKnife.Finder finder, final Login target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_edt_user, "field 'userview'");
    target.userview = (EditText) view;
    view = finder.findRequiredView(source, R.id.login_edt_passwd, "field 'passwdview'");
    target.passwdview = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_login, "field 'login' and method 'onClick1'");
    target.login = (Button) view;
    // The listener captures target, which is why the parameter is final. It passes the clicked
    // view through so onClick1 can switch on its id; all four buttons share that one dispatcher.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick1(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_pass, "field 'btn_pass' and method 'onClick1'");
    target.btn_pass = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick1(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_join, "field 'btn_join' and method 'onClick1'");
    target.btn_join = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick1(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nav_back, "field 'nav_back' and method 'onClick1'");
    target.nav_back = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick1(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nav_title, "field 'nav_title'");
    target.nav_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.nav_right, "field 'nav_right'");
    target.nav_right = (TextView) view;
  }

  /**
   * Nulls every field that inject set, so the Login instance stops referring to views from its
   * layout.
   */
  public static void reset(Login target) {
    target.userview = null;
    target.passwdview = null;
    target.login = null;
    target.btn_pass = null;
    target.btn_join = null;
    target.nav_back = null;
    target.nav_title = null;
    target.nav_right = null;
  }
}
