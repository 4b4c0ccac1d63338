package com.quabevia.ict.xsgj.standard.util;

import android.os.Environment;

public class IsExistSDCard {

	public boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
