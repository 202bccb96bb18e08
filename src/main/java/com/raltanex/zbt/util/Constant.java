/*
 * Static mutable fields shared across the game hold the screen size and its scale ratios against
 * an 800x480 baseline, the time limit, scores, tips, the mission count, and sound and purchase
 * flags.
 */
package com.raltanex.zbt.util;

public class Constant {
    public static final int TIME_STANDARD=60;//60秒的基准时间
    public static final float STANDARD_W=800;//以800、480的分辨率为标准
    public static final float STANDARD_H=480;
    /**
     * Width and height start at 0, as do both ratios, until some code assigns them.
     */
    public static float W;
    public static float H;
    public static float xRate;//长度x标准比率记录
    public static float yRate;//宽度y标准比率记录
    public static int time=TIME_STANDARD;//限制时间
    public static int HISCORE=0;//历史最高分
    public static int score=0;//分数
    public static int TipsNum=100;//提示数为100个
    public static int missionNum=0;
    public static float Coefficient=1.5f;
    /*
    是否开启特效
     */
    public static boolean isMusic=true;
    public static boolean isAudio=true;
    public static boolean isBuy=false;
    public static boolean isBuyLegal=false;
}
