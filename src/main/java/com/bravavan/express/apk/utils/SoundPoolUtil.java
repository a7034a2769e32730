/*
 * Loads a fixed set of voice prompts and carrier-name clips into one shared SoundPool and plays
 * them by string key. soundPoolInit must run first: it builds the pool and fills the
 * key-to-sound-ID map. soundPoolPlay looks names up in that map, and soundPoolRelease frees the
 * pool. All state is static, so every caller shares one pool and one map.
 */
package com.bravavan.express.apk.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.bravavan.express.apk.R;

import java.util.HashMap;
import java.util.Objects;

public class SoundPoolUtil {

    /**
     * Shared pool, null until soundPoolInit assigns it; soundPoolPlay reaches it only for keys
     * that init added, so a play before init does nothing.
     */
    private static SoundPool soundPool;
    /**
     * Maps each prompt key to the ID that load returned; a second init call replaces each entry
     * with an ID from the new pool.
     */
    private static HashMap<String, Integer> soundIDs = new HashMap<>();

    /**
     * 在Android 系统中有些系统暖心提示音是使用SoundPool
     * 首先了解 SoundPool.Builder ，通过 SoundPool.Builder。setMaxStreams(streamCount);//设置能播放几段声音
     * AudioAttributes.Builder ，里面有音频播放的，音频播放的类型。
     *
     * @param context 用于加载音频资源的上下文
     */
    public static void soundPoolInit(Context context) {
        // Both branches allow 10 simultaneous streams on the music stream type; the builder path
        // sets the type through a legacy stream type attribute because the constructor is
        // unavailable there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 如果 SDK 版本在 21 以上（5.0）
            SoundPool.Builder poolBuilder = new SoundPool.Builder();
            poolBuilder.setMaxStreams(10);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            poolBuilder.setAudioAttributes(attrBuilder.build());
            soundPool = poolBuilder.build();
        } else {
            // The third argument is the source quality, passed as the default 0.
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);// SDK 版本在 20 以内
        }
        /**
         *  (1)context：上下文对象
         *  (2)resId:音频资源id
         *  (3)priority：优先级
         *  返回Soundid
         */
        soundIDs.put("shoujihaomabuzhengque", soundPool.load(context, R.raw.shoujihaomabuzhengque, 1));
        // load returns an ID at once while decoding continues in the background, so a play right
        // after init may be silent until that clip finishes loading.
        soundIDs.put("qingsaojigui", soundPool.load(context, R.raw.qingsaojigui, 1));
        soundIDs.put("qingjianchakuaididanhao", soundPool.load(context, R.raw.qingjianchakuaididanhao, 1));
        soundIDs.put("kongxiandexiangziyidakai", soundPool.load(context, R.raw.kongxiandexiangziyidakai, 1));
        soundIDs.put("boxerror", soundPool.load(context, R.raw.boxerror, 1));
        soundIDs.put("xiangmenyiguan", soundPool.load(context, R.raw.xiangmenyiguan, 1));
        soundIDs.put("fangrubaoguo", soundPool.load(context, R.raw.fangrubaoguo, 1));
        // Carrier keys are upper-case codes, and lookup in soundPoolPlay is an exact,
        // case-sensitive match.
        soundIDs.put("STO", soundPool.load(context, R.raw.sto, 1));
        soundIDs.put("YUNDA", soundPool.load(context, R.raw.yunda, 1));
        soundIDs.put("ZTO", soundPool.load(context, R.raw.zto, 1));
        soundIDs.put("SF", soundPool.load(context, R.raw.sfexprress, 1));
        soundIDs.put("YTO", soundPool.load(context, R.raw.yto, 1));
        soundIDs.put("POSTB", soundPool.load(context, R.raw.postb, 1));
        soundIDs.put("HTKY", soundPool.load(context, R.raw.htky, 1));
        soundIDs.put("JT", soundPool.load(context, R.raw.jt, 1));
        soundIDs.put("JD", soundPool.load(context, R.raw.jd, 1));
        soundIDs.put("EMS", soundPool.load(context, R.raw.ems, 1));
        soundIDs.put("ZMKM", soundPool.load(context, R.raw.zmkm, 1));
        soundIDs.put("DBKD", soundPool.load(context, R.raw.dbkd, 1));
        soundIDs.put("HUANGMAJIA", soundPool.load(context, R.raw.huangmajia, 1));
        soundIDs.put("DISU", soundPool.load(context, R.raw.disu, 1));
        soundIDs.put("TTKDEX", soundPool.load(context, R.raw.ttkdex, 1));
        soundIDs.put("SNWL", soundPool.load(context, R.raw.snwl, 1));
        soundIDs.put("ZJS", soundPool.load(context, R.raw.zjs, 1));
        soundIDs.put("UC", soundPool.load(context, R.raw.uc, 1));
        // This key reuses the same raw resource as "ZMKM"; it is loaded a second time and gets its
        // own sound ID.
        soundIDs.put("ZMKMKD", soundPool.load(context, R.raw.zmkm, 1));
        soundIDs.put("FAST", soundPool.load(context, R.raw.fast, 1));
        soundIDs.put("YDGJ", soundPool.load(context, R.raw.ydgj, 1));
        soundIDs.put("YDKY", soundPool.load(context, R.raw.ydky, 1));
        soundIDs.put("SXJH", soundPool.load(context, R.raw.sxjh, 1));
        soundIDs.put("AXWL", soundPool.load(context, R.raw.axwl, 1));
        soundIDs.put("HOAU", soundPool.load(context, R.raw.hoau, 1));
        soundIDs.put("STOINTL", soundPool.load(context, R.raw.stotintl, 1));
        soundIDs.put("EYB", soundPool.load(context, R.raw.eyb, 1));
        soundIDs.put("FENGNIAO", soundPool.load(context, R.raw.fengniao, 1));
        soundIDs.put("ZTOKY", soundPool.load(context, R.raw.ztoky, 1));
        soundIDs.put("XFWL", soundPool.load(context, R.raw.xfwl, 1));
        soundIDs.put("YMDD", soundPool.load(context, R.raw.ymdd, 1));
        soundIDs.put("XLOBO", soundPool.load(context, R.raw.xlobo, 1));
        soundIDs.put("LTS", soundPool.load(context, R.raw.lts, 1));
        soundIDs.put("SHENGHUI", soundPool.load(context, R.raw.shenghui, 1));
        soundIDs.put("SURE", soundPool.load(context, R.raw.suer, 1));
        soundIDs.put("ANNTO", soundPool.load(context, R.raw.annto, 1));
        soundIDs.put("DTW", soundPool.load(context, R.raw.dtw, 1));
        soundIDs.put("FEDEX", soundPool.load(context, R.raw.fedex, 1));
        soundIDs.put("EWINSHINE", soundPool.load(context, R.raw.ewinshine, 1));
        soundIDs.put("RRS", soundPool.load(context, R.raw.rrs, 1));
        soundIDs.put("CNEX", soundPool.load(context, R.raw.cnex, 1));
        soundIDs.put("SJZP", soundPool.load(context, R.raw.sjzp, 1));
        soundIDs.put("userold", soundPool.load(context, R.raw.userold, 1));
        soundIDs.put("usernew", soundPool.load(context, R.raw.usernew, 1));
        soundIDs.put("LE09252050", soundPool.load(context, R.raw.le09252050, 1));
    }

    /**
     * 释放 SoundPool 资源
     */
    public static void soundPoolRelease() {
        // Guards against release being called before init ever created a pool.
        if (Objects.nonNull(soundPool)) {
            soundPool.release();
        }
    }

    /**
     * 播放不同的声音 方法
     *
     * @param name 声音标记
     */
    public static void soundPoolPlay(String name) {
        // 根据soundid播放音频
        if(soundIDs.containsKey(name)){
            // The containsKey check keeps get from returning null before unboxing; unknown names
            // are skipped silently, and the returned stream ID is discarded.
            soundPool.play(soundIDs.get(name), 1, 1, 1, 0, 1);
        }

        //play()中的参数：
        //(1)调用load()返回的soundID。
        //(2)leftVolume:设置左声道音量，范围0~1。
        //(3)rightVolume:设置右声道音量，范围0~1。
        //(4)priority:音频的优先级。
        //(5)loop:-1无限循环，0不循环，其他值为重复次数
        //(6)rate:播放速度，1为正常播放速度
    }

}
