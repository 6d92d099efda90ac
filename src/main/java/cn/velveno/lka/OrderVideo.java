package cn.velveno.lka;

import android.content.Intent;

/** Order confirmation for a course or live course id (from videoShow, videoActivity, MyOrder). */
public class OrderVideo extends OrderProduct {

	@Override
	protected String aid(Intent intent) {
		return "video";
	}
}
