/*
 * Builds lists of image resource names in four groups: numbered emoticons, ali images, bear images
 * and a mixed set. Each getter fills its static list on its first call and returns that same list
 * on later calls, so all callers share one instance. init only triggers the four builds up front.
 */
package com.lanrarel.puretie.utils;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class EmojiUtil {

    /**
     * Builds the four name lists once at start, so later getters only return them.
     */
    public static void init(Context context) {
        getEmojiNames();
        getAliNames();
        getDuBearNames();
        getOtherNames();
    }

    //names of emoji images
    private static ArrayList<String> emojiResNames;

    //names of ali images
    private static ArrayList<String> aliResNames;

    //names of bear images
    private static ArrayList<String> duBearResNames;

    //other images
    private static ArrayList<String> otherResNames;

    public static ArrayList<String> getEmojiNames(){

        if (emojiResNames == null){
            emojiResNames = new ArrayList<>();
            // Yields 44 names: image_emoticon1 to 33, then 66 to 76, because setting i to 65 is
            // followed by the loop's own increment.
            for (int i = 1 ;i <= 76;i++){

                emojiResNames.add("image_emoticon"+i);

                //jump from 33 straight to 66
                if (i == 33)
                    i=65;
            }
        }

        return emojiResNames;

    }

    public static ArrayList<String> getAliNames(){
        DecimalFormat format = new DecimalFormat("000");

        if (aliResNames == null){
            aliResNames = new ArrayList<>();

            for (int i = 1; i <= 70 ;i++){
                // Three-digit padding gives 70 names, ali_001 through ali_070.
                aliResNames.add("ali_" + format.format(i));
            }
        }

        return aliResNames;
    }

    public static ArrayList<String> getDuBearNames(){
        DecimalFormat format = new DecimalFormat("00");

        if (duBearResNames == null){
            duBearResNames = new ArrayList<>();

            for (int i = 1; i<=20;i++){
                // Two-digit padding gives b01 through b20.
                duBearResNames.add("b"+format.format(i));
            }
        }

        return duBearResNames;
    }

    public static ArrayList<String> getOtherNames(){
        DecimalFormat format = new DecimalFormat("000");
        if (otherResNames == null){
            otherResNames = new ArrayList<>();

            // Covers 34 to 50, 62 to 65 and 77 to 84, which is 29 emoticon names, none of them
            // also in the emoji list.
            for (int i = 34;i <= 84; i++){

                //skip emoticons 51 to 61
                if( i >= 51 && i <= 61 ){
                    continue;
                }

                otherResNames.add("image_emoticon"+i);

                //jump from 65 straight to 77
                if ( i == 65)
                    i = 76;
            }

            // Appends yz_001 to yz_008 after the emoticons, for 37 names in all.
            for (int i = 1;i<=8;i++){
                otherResNames.add("yz_"+format.format(i));
            }
        }

        return otherResNames;
    }
}
