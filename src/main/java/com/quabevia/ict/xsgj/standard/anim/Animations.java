/*
 * Loads the del_down animation resource for a given context, creating a new Animation object on
 * each call.
 */
package com.quabevia.ict.xsgj.standard.anim;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quabevia.ict.xsgj.standard.activity.R;

public class Animations {

	Animation DelUp, DelDown;
	
	public Animation getDownAnimation(Context context){
		
		return AnimationUtils.loadAnimation(context, R.anim.del_down);
		
	}
	
	
}
