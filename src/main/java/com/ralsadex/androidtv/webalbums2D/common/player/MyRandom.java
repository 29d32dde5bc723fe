package com.ralsadex.androidtv.webalbums2D.common.player;

import java.util.Random;

public class MyRandom {
	
   /**
    * A new Random is created on every call. The result is the absolute value of its value modulo
    * range, so range must not be zero.
    */
   public static int TestRandomRange(int range){
      int num;

      Random rand = new Random();//默认，就是从当前系统时间
      num= Math.abs(rand.nextInt()%range);
	return num;
  }
}
