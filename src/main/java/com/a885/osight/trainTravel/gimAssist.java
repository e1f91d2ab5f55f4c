/*
 * Runs the main screen of a train-trip assistant. onCreate builds a RouteState of 104 stations
 * with coordinates and a list of view points read from an asset, starts the ads SDK and a banner,
 * asks for location, and posts two RefreshTask instances: one on the main looper and one on a
 * background handler thread. Location fixes arrive in onLocationChanged, which writes the public
 * locationState array and lastFixTime. updateDistanceViews copies the nearest-stop fields of the
 * shared RouteState into labels. onCreate must finish filling trip and locationState before the
 * tasks are posted, and onDestroy stops the location updates and both handler threads.
 */
package com.a885.osight.trainTravel;

import adrequest.RequestBuilder;

import ads.BannerRequest;
import ads.BannerSize;
import ads.BannerView;

import adsinit.AdsClient;
import adsinit.AdsConfig;
import adsinit.AdsSettingManager;
import adsinit.InitListener;
import adsinit.InitRunnable;

import adsutil.AdsExecutors;
import adsutil.AdsLog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.internal.ads.O7;
import com.google.android.gms.internal.ads.Ra;
import com.google.android.gms.internal.ads.m8;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import app.route.CloseDialogListener;
import app.route.RefreshTask;
import app.route.RouteState;
import app.route.Stop;

/**
 * The activity is the location listener and is passed to both RefreshTask instances, so its public
 * fields (trip, locationState, lastFixTime, speedViews) are the state those tasks can reach.
 */
public class gimAssist extends Activity
    implements
    TextToSpeech.OnInitListener,
        SensorEventListener,
        LocationListener{

        /**
         * Fix time in milliseconds as returned by Location.getTime; it stays 0 until the first fix
         * reaches onLocationChanged.
         */
        public long lastFixTime = 0;
        public HandlerThread writeThread;
        public Handler otherHandler;

        public BannerView adView;

    public final RouteState trip;

    /**
     * Slots are [0] latitude, [1] longitude, [2] speed in m/s, [3] altitude, and [4] metres moved
     * since the previous fix. All are zeroed in onCreate, and onLocationChanged overwrites them
     * together.
     */
    public final double[] locationState = new double[5];

    public TextView[] speedViews;

    /**
     * In Android vibrate patterns, values alternate between a wait and an on-time in milliseconds,
     * starting with a wait. onCreate scales every entry by 1.7 in place before using the pattern.
     */
    public final long[] vibrationPattern = {0, 350, 50, 150, 50, 60, 40, 500};



    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread, so mainTask runs on the UI thread.
     */
    public final Handler mainHandler = new Handler();
    /**
     * The second argument is 0 for the task posted to mainHandler and 1 for otherTask, which runs
     * on otherThread.
     */
    public final RefreshTask mainTask = new RefreshTask(this,0);



    public HandlerThread otherThread = new HandlerThread("other");

    public final RefreshTask otherTask = new RefreshTask(this,1);

    public float maxSpeed = 0.0f;

    public String adminAreaText = null;
    public String localityText = null;

    /**
     * The -1 values mark "no stop, speed or checkpoint yet". The stops array is sized here, but
     * its 104 slots stay null until onCreate fills them. updateDistanceViews reads distances[0]
     * and distances[1] as metres.
     */
    public gimAssist() {
        RouteState state = new RouteState();
        state.stops = new Stop[104];
        state.lastStopIndex = -1;
        state.lastSpeed = -1.0f;
        state.nearestIndex = -1;
        state.secondNearestIndex = -1;
        state.distances = new float[3];
        state.nearestCheckpoint = -1;
        state.checkpointDistance = -1.0f;
        trip = state;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // Load the view points listed in the assets, one "name,name,lat,lon" per line
        Context applicationContext = getApplicationContext();
        // A new list is made on each onCreate, so a recreated activity does not keep view points
        // from an earlier load.
        this.trip.viewPointList = new ArrayList<>();
        AssetManager assets = applicationContext.getResources().getAssets();
        try {
            InputStream stream = assets.open("viewPoints.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                Stop viewPoint = new Stop();
                String[] fields = line.split(",");
                // String.split drops trailing empty fields, so "a,b,35.1,139.2," still gives 4
                // fields and is kept, while "a,b,35.1" gives 3 and is skipped without notice.
                if (fields.length == 4) {
                    viewPoint.setBilingualLocation(fields[0], fields[1], Double.parseDouble(fields[2]), Double.parseDouble(fields[3]));
                    this.trip.viewPointList.add(viewPoint);
                }
            }
            reader.close();
            Log.i("APPLOG++++", "vpoint size = " + this.trip.viewPointList.size());
            ArrayList<Stop> list = this.trip.viewPointList;
            // The array is a snapshot of the list at this point. If the asset cannot be read,
            // checkpoints is never assigned here.
            this.trip.checkpoints = list.toArray(new Stop[list.size()]);
        } catch (IOException e) {
            // Only IOException is caught here. If a coordinate field is not a number,
            // Double.parseDouble throws NumberFormatException out of onCreate.
            e.printStackTrace();
        }


        // Every one of the 104 slots gets a Stop first, because the setters below assume a
        // non-null element at each index.
        for (int i = 0; i < this.trip.stops.length; i++) {
            this.trip.stops[i] = new Stop();
        }
        // Only stop 0 gets an explicit position here.
        this.trip.stops[0].position = 0.0f;
        // Indices 0 to 34 are set with setNameLocation and a single Japanese name. The locale
        // block below replaces those names with romanized ones on non-Japanese locales.
        this.trip.stops[0].setNameLocation("東京", 35.681391, 139.766103);
        this.trip.stops[1].setNameLocation("品川", 35.628760, 139.738999);
        this.trip.stops[2].setNameLocation("新横浜", 35.506824, 139.617348);
        this.trip.stops[3].setNameLocation("小田原", 35.256225, 139.155772);
        this.trip.stops[4].setNameLocation("熱海", 35.103573, 139.077679);
        this.trip.stops[5].setNameLocation("三島", 35.126253, 138.911133);
        this.trip.stops[6].setNameLocation("新富士", 35.142365, 138.663199);
        this.trip.stops[7].setNameLocation("静岡", 34.971629, 138.388579);
        this.trip.stops[8].setNameLocation("掛川", 34.769463, 138.014937);
        this.trip.stops[9].setNameLocation("浜松", 34.703866, 137.734759);
        this.trip.stops[10].setNameLocation("豊橋", 34.762734, 137.382128);
        this.trip.stops[11].setNameLocation("三河安城", 34.969680, 137.060918);
        this.trip.stops[12].setNameLocation("名古屋", 35.170694, 136.881637);
        this.trip.stops[13].setNameLocation("岐阜羽島", 35.315471, 136.686582);
        this.trip.stops[14].setNameLocation("米原", 35.314657, 136.289992);
        this.trip.stops[15].setNameLocation("京都", 34.985465, 135.757748);
        this.trip.stops[16].setNameLocation("新大阪", 34.734136, 135.501852);
        this.trip.stops[17].setNameLocation("新神戸", 34.706417, 135.195758);
        this.trip.stops[18].setNameLocation("西明石", 34.665910, 134.960151);
        this.trip.stops[19].setNameLocation("姫路", 34.827659, 134.690769);
        this.trip.stops[20].setNameLocation("相生", 34.818052, 134.473410);
        this.trip.stops[21].setNameLocation("岡山", 34.666572, 133.918552);
        this.trip.stops[22].setNameLocation("新倉敷", 34.565090, 133.678344);
        this.trip.stops[23].setNameLocation("福山", 34.489291, 133.361429);
        this.trip.stops[24].setNameLocation("新尾道", 34.429859, 133.190158);
        this.trip.stops[25].setNameLocation("三原", 34.400486, 133.083049);
        this.trip.stops[26].setNameLocation("東広島", 34.389035, 132.759762);
        this.trip.stops[27].setNameLocation("広島", 34.397446, 132.475593);
        this.trip.stops[28].setNameLocation("新岩国", 34.164672, 132.149384);
        this.trip.stops[29].setNameLocation("徳山", 34.051555, 131.802900);
        this.trip.stops[30].setNameLocation("新山口", 34.093255, 131.396570);
        this.trip.stops[31].setNameLocation("厚狭", 34.053361, 131.159965);
        this.trip.stops[32].setNameLocation("新下関", 34.005651, 130.948021);
        this.trip.stops[33].setNameLocation("小倉", 33.886756, 130.882678);
        this.trip.stops[34].setNameLocation("博多", 33.590002, 130.420622);

        // From index 35 on, stops are set with setBilingualLocation, which takes both names, so
        // the locale block does not touch them.
        this.trip.stops[35].setBilingualLocation("新鳥栖", "Shin-Tosu", 33.370538, 130.491003);
        this.trip.stops[36].setBilingualLocation("久留米", "Kurume", 33.320409, 130.501888);
        this.trip.stops[37].setBilingualLocation("筑後船小屋", "ChikugoFunakoya", 33.183208, 130.492711);
        this.trip.stops[38].setBilingualLocation("新大牟田", "Shin-Omuta", 33.071123, 130.488786);
        this.trip.stops[39].setBilingualLocation("新玉名", "Shin-Tamana", 32.942525, 130.573506);
        this.trip.stops[40].setBilingualLocation("熊本", "Kumamoto", 32.790065, 130.689401);
        this.trip.stops[41].setBilingualLocation("新八代", "Shin-Yatsushiro", 32.517843, 130.634938);
        this.trip.stops[42].setBilingualLocation("新水俣", "Shin_Minamata", 32.210736, 130.428820);
        this.trip.stops[43].setBilingualLocation("出水", "Izumi", 32.089586, 130.358230);
        this.trip.stops[44].setBilingualLocation("川内", "Sendai", 31.813726, 130.312130);
        this.trip.stops[45].setBilingualLocation("鹿児島中央", "KagoshimaChuo", 31.583785, 130.541245);

        this.trip.stops[46].setBilingualLocation("上野", "Ueno", 35.713768, 139.777254);
        this.trip.stops[47].setBilingualLocation("大宮", "Omiya", 35.906295, 139.623999);
        this.trip.stops[48].setBilingualLocation("小山", "Oyama", 36.314200, 139.806850);
        this.trip.stops[49].setBilingualLocation("宇都宮", "Utsunomiya", 36.558701, 139.898283);
        this.trip.stops[50].setBilingualLocation("那須塩原", "Nasushiobara", 36.931772, 140.020514);
        this.trip.stops[51].setBilingualLocation("新白河", "Shin-Shirakawa", 37.123281, 140.188998);
        this.trip.stops[52].setBilingualLocation("郡山", "Koriyama", 37.397983, 140.388412);
        this.trip.stops[53].setBilingualLocation("福島", "Fukushima", 37.754420, 140.458533);
        this.trip.stops[54].setBilingualLocation("白石蔵王", "Shiroishizao", 37.995485, 140.633035);
        this.trip.stops[55].setBilingualLocation("仙台", "Sendai", 38.260297, 140.882049);
        this.trip.stops[56].setBilingualLocation("古川", "Furukawa", 38.570920, 140.967832);
        this.trip.stops[57].setBilingualLocation("くりこま高原", "Kurikomakogen", 38.748930, 141.071785);
        this.trip.stops[58].setBilingualLocation("一ノ関", "Ichinoseki", 38.926283, 141.137586);
        this.trip.stops[59].setBilingualLocation("水沢江刺", "Mizusawaesashi", 39.145194, 141.188803);
        this.trip.stops[60].setBilingualLocation("北上", "Kitakami", 39.282229, 141.122598);
        this.trip.stops[61].setBilingualLocation("新花巻", "Shin-Hanamaki", 39.406453, 141.173715);
        this.trip.stops[62].setBilingualLocation("盛岡", "Morioka", 39.701683, 141.136369);
        this.trip.stops[63].setBilingualLocation("いわて沼宮内", "Iwatenumakunai", 39.960853, 141.217655);
        this.trip.stops[64].setBilingualLocation("二戸", "Ninohe", 40.259881, 141.285655);
        this.trip.stops[65].setBilingualLocation("八戸", "Hachinohe", 40.509161, 141.431468);
        this.trip.stops[66].setBilingualLocation("七戸十和田", "HichinoheTowada", 40.719917, 141.153948);
        this.trip.stops[67].setBilingualLocation("新青森", "Shin-Aomori", 40.827490, 140.693449);
        this.trip.stops[68].setBilingualLocation("奥津軽いまべつ", "Okutsugaruimabetsu", 41.145904, 140.514234);
        this.trip.stops[69].setBilingualLocation("木古内", "Kikonai", 41.677589, 140.433941);
        this.trip.stops[70].setBilingualLocation("新函館北斗", "Shinhakodatehokuto", 41.905045, 140.647628);

        this.trip.stops[71].setBilingualLocation("熊谷", "Kumagaya", 36.139702, 139.389942);
        this.trip.stops[72].setBilingualLocation("本庄早稲田", "Honjowaseda", 36.218575, 139.179739);
        this.trip.stops[73].setBilingualLocation("高崎", "Takasaki", 36.322356, 139.013057);
        this.trip.stops[74].setBilingualLocation("上毛高原", "Jomokogen", 36.693128, 138.977579);
        this.trip.stops[75].setBilingualLocation("越後湯沢", "Echigoyuzawa", 36.936110, 138.809891);
        this.trip.stops[76].setBilingualLocation("ガーラ湯沢", "Galayuzawa", 36.950484, 138.799464);
        this.trip.stops[77].setBilingualLocation("浦佐", "Urasa", 37.167591, 138.922703);
        this.trip.stops[78].setBilingualLocation("長岡", "Nagaoka", 37.447787, 138.853927);
        this.trip.stops[79].setBilingualLocation("燕三条", "Tsubamesanjo", 37.647752, 138.938730);
        this.trip.stops[80].setBilingualLocation("新潟", "Nigata", 37.912027, 139.061883);

        this.trip.stops[81].setBilingualLocation("安中榛名", "Annakaharuna", 36.362408, 138.849589);
        this.trip.stops[82].setBilingualLocation("軽井沢", "Karuizawa", 36.342550, 138.635062);
        this.trip.stops[83].setBilingualLocation("佐久平", "Sakudaira", 36.277898, 138.464339);
        this.trip.stops[84].setBilingualLocation("上田", "Ueda", 36.396498, 138.249736);
        this.trip.stops[85].setBilingualLocation("長野", "Nagano", 36.643000, 138.188686);
        this.trip.stops[86].setBilingualLocation("飯山", "Iiyama", 36.847975, 138.359663);
        this.trip.stops[87].setBilingualLocation("上越妙高", "Joetsumyoko", 37.082187, 138.249590);
        this.trip.stops[88].setBilingualLocation("糸魚川", "Itoigawa", 37.043647, 137.861327);
        this.trip.stops[89].setBilingualLocation("黒部宇奈月温泉", "Kurobeunadukionsen", 36.874028, 137.481139);
        this.trip.stops[90].setBilingualLocation("富山", "Toyama", 36.701226, 137.213190);
        this.trip.stops[91].setBilingualLocation("新高岡", "Shin-Takaoka", 36.727222, 137.013056);
        this.trip.stops[92].setBilingualLocation("金沢", "Kanazawa", 36.578273, 136.647763);

        this.trip.stops[93].setBilingualLocation("武雄温泉", "Takeo Onsen", 33.196677, 130.023058);
        this.trip.stops[94].setBilingualLocation("嬉野温泉", "Ureshino Onsen", 33.107516, 129.999075);
        this.trip.stops[95].setBilingualLocation("新大村", "Shin-Omura", 32.933146, 129.957069);
        this.trip.stops[96].setBilingualLocation("諫早", "Isahaya", 32.852611, 130.041122);
        this.trip.stops[97].setBilingualLocation("長崎", "Nagasaki", 32.754195, 129.868990);

        this.trip.stops[98].setBilingualLocation("芦原温泉", "Awaraonsen", 36.215010, 136.235365);
        this.trip.stops[99].setBilingualLocation(" 福井", "Fukui", 36.061968, 136.223604);
        this.trip.stops[100].setBilingualLocation("加賀温泉", "Kagaonsen", 36.320212, 136.350995);
        this.trip.stops[101].setBilingualLocation("小松", "Komatsu", 36.402524, 136.452827);
        this.trip.stops[102].setBilingualLocation("越前たけふ", "EchizenTakefu", 35.896219, 136.199108);
        this.trip.stops[103].setBilingualLocation("敦賀", "Tsuruga", 35.644659, 136.077643);

    // Locale.equals compares language, country and variant. A device locale of plain "ja" with no
    // country is therefore not Locale.JAPAN, and it also gets the romanized names.
    if(!Locale.getDefault().equals(Locale.JAPAN)){
        this.trip.stops[0].name  = "Tokyo";
        this.trip.stops[1].name  = "Shinagawa";
        this.trip.stops[2].name  = "Shin-Yokohama";
        this.trip.stops[3].name  = "Odawara";
        this.trip.stops[4].name  = "Atami";
        this.trip.stops[5].name  = "Mishima";
        this.trip.stops[6].name  = "Shin-Fuji";
        this.trip.stops[7].name  = "Shizuoka";
        this.trip.stops[8].name  = "Kakegawa";
        this.trip.stops[9].name  = "Hamamatsu";
        this.trip.stops[10].name  = "Toyohashi";
        this.trip.stops[11].name  = "Mikawaanjo";
        this.trip.stops[12].name  = "Nagoya";
        this.trip.stops[13].name  = "Gifuhashima";
        this.trip.stops[14].name  = "Maibara";
        this.trip.stops[15].name  = "Kyoto";
        this.trip.stops[16].name  = "Shin-Osaka";
        this.trip.stops[17].name  = "Shin-Kobe";
        this.trip.stops[18].name  = "Nishiakashi";
        this.trip.stops[19].name  = "Himeji";
        this.trip.stops[20].name  = "Aioi";
        this.trip.stops[21].name  = "Okayama";
        this.trip.stops[22].name  = "Shin-Kurashiki";
        this.trip.stops[23].name  = "Fukuyama";
        this.trip.stops[24].name  = "Shin-Onomichi";
        this.trip.stops[25].name  = "Mihara";
        this.trip.stops[26].name  = "Higashihiroshima";
        this.trip.stops[27].name  = "Hiroshima";
        this.trip.stops[28].name  = "Shin-Iwakuni";
        this.trip.stops[29].name  = "Tokuyama";
        this.trip.stops[30].name  = "Shin-Yamaguchi";
        this.trip.stops[31].name  = "Asa";
        this.trip.stops[32].name  = "Shin-Shimonoseki";
        this.trip.stops[33].name  = "Kokura";
        this.trip.stops[34].name  = "Hakata";
    }

        // show() does not block, so onCreate keeps running while the dialog is on screen. The
        // dialog appears again on every onCreate, including recreations.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.titlehttp).setPositiveButton(R.string.agree, new CloseDialogListener());
        builder.show();

        // The pair (0,0) in slots 0 and 1 is what onLocationChanged treats as "no previous fix",
        // so the first fix records a move of 0 m.
        this.locationState[0] = 0;
        this.locationState[1] = 0;
        this.locationState[2] = 0;
        this.locationState[3] = 0;
        this.locationState[4] = 0;

        // The layout must be set before findViewById is used below for the ad container and the
        // labels.
        setContentView(R.layout.w4);

        // Start the ads SDK unless it is already initializing or initialized
        AdsSettingManager mobileAds = AdsSettingManager.getInstance();
        // The labelled block lets either check jump past the whole initialization with break, so
        // only the first caller continues.
        initAds:
        {
            synchronized (mobileAds.initLock) {
                if (mobileAds.initializing) {
                    break initAds;
                }
                if (mobileAds.initialized) {
                    break initAds;
                }
                // The initializing flag is set while initLock is still held, so a second caller
                // that arrives later sees it and skips initialization.
                mobileAds.initializing = true;
            }
            synchronized (mobileAds.clientLock) {
                try {
                    mobileAds.attach(this);
                    InitListener listener = new InitListener(mobileAds, 0);
                    AdsClient client = mobileAds.client;
                    client.registerInitListener(listener);
                    client.registerAdapters(new Ra());
                } catch (RemoteException e2) {
                    // A RemoteException is only logged, and the steps after the catch still run.
                    AdsLog.error("MobileAdsSettingManager initialization failed", e2);
                }
                O7.a(this);
                // The checks below pick where the SDK initialization runs: the background
                // executor, the secondary executor, or this calling thread.
                if (m8.a.t() && (Boolean) AdsConfig.instance.flags.get(O7.S9)) {
                    AdsLog.debug("Initializing on bg thread");
                    AdsExecutors.background.execute(new InitRunnable(mobileAds, this, 0));
                } else if (m8.b.t() && (Boolean) AdsConfig.instance.flags.get(O7.S9)) {
                    AdsExecutors.secondary.execute(new InitRunnable(mobileAds, this, 1));
                } else {
                    AdsLog.debug("Initializing on calling thread");
                    mobileAds.initialize(this);
                }
            }
        }

        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Pixels divided by density give dp, and the int cast truncates. For example, 1080 px at
        // density 2.625 gives 411 dp.
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);

        BannerSize adSize;

        Context resourceContext;
        if (this.getApplicationContext() != null) {
            resourceContext = this.getApplicationContext();
        } else {
            resourceContext = this;
        }
        // Screen height in dp, or -1 when it cannot be determined
        int heightDp = -1;
        Resources resources = resourceContext.getResources();
        DisplayMetrics heightMetrics;
        if (resources == null || (heightMetrics = resources.getDisplayMetrics()) == null || resources.getConfiguration() == null) {
            heightDp = -1;
        } else {
            heightDp = Math.round(heightMetrics.heightPixels / heightMetrics.density);
        }
        if (heightDp == -1) {
            adSize = BannerSize.invalidSize;
        } else {
            // The banner height is capped at 15% of the screen height and at most 90 dp. A screen
            // 891 dp tall gives round(133.65) = 134, so the cap is 90.
            int maxHeight = Math.min(90, Math.round(heightDp * 0.15f));
            // The height depends on the width band: up to 432 dp, width/320*50; 433 to 526, 68;
            // 527 to 632, width/468*60; 633 to 655, 81; above that, width/728*90. Each result is
            // capped by maxHeight. For example, 411 dp gives round(64.22) = 64, and 800 dp gives
            // round(98.9) = 99, capped to 90.
            if (adWidth <= 655) {
                if (adWidth <= 632) {
                    if (adWidth <= 526) {
                        if (adWidth <= 432) {
                            heightDp = Math.min(Math.round(adWidth / 320.0f * 50.0f), maxHeight);
                        } else {
                            heightDp = Math.min(68, maxHeight);
                        }
                    } else {
                        heightDp = Math.min(Math.round(adWidth / 468.0f * 60.0f), maxHeight);
                    }
                } else {
                    heightDp = Math.min(81, maxHeight);
                }
            } else {
                heightDp = Math.min(Math.round(adWidth / 728.0f * 90.0f), maxHeight);
            }
            // The height is never below 50 dp, so a very narrow screen still gets a 50 dp banner.
            adSize = new BannerSize(adWidth, Math.max(heightDp, 50));
        }
        adSize.adaptive = true;

        adView = new BannerView(this);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adView.setAdSize(adSize);

        LinearLayout ll = findViewById(R.id.adrayout);
        ll.addView(adView);

        // The banner is added to the layout before its load request is made.
        adView.load(new BannerRequest(new RequestBuilder(1)));

        // Location is requested at once only if either permission is already held. Otherwise,
        // onRequestPermissionsResult calls requestLocation after the user answers.
        if (ContextCompat.checkSelfPermission(this.getApplication(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this.getApplication(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // REQUEST_CODE is the only code onRequestPermissionsResult acts on.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE);

        }else {

            this.requestLocation();

        }
        this.writeThread = new HandlerThread("writeThread");
        this.writeThread.start();



        // mainTask goes onto the main looper. It is the only posted task that onDestroy removes by
        // name.
        mainHandler.post(this.mainTask);

        this.otherThread = new HandlerThread("other");
        this.otherThread.start();
        // getLooper waits until the thread's looper exists, so start() must come first. The
        // handler then runs otherTask on that thread, away from the UI.
        this.otherHandler = new Handler(this.otherThread.getLooper());
        this.otherHandler.post(this.otherTask);

        // The array has 8 slots, but only slots 0 to 2 are filled here. onResume writes to slots 0
        // and 1.
        this.speedViews = new TextView[8];
        this.speedViews[0] = this.findViewById(R.id.localSpeedLabel);
        this.speedViews[1] = this.findViewById(R.id.trainVSpeedLabel);
        this.speedViews[2] = this.findViewById(R.id.nearestStationLabel);
        // Each entry is multiplied by 1.7 and truncated. For example, 350 becomes 595, 150 becomes
        // 255 and 60 becomes 102, so the pattern becomes 0, 595, 85, 255, 85, 102, 68, 850 ms.
        for (int lap = 0;
             lap < vibrationPattern.length;
             lap++) {
            vibrationPattern[lap]
                    = (long) (vibrationPattern[lap] * 1.7d);
        }

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean vibrationOn = sharedPref.getBoolean("viewPointVibration_key",true);
        if(vibrationOn) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // A repeat index of -1 plays the pattern once. This happens only when the preference
            // is on, and it defaults to on.
            vibrator.vibrate(this.vibrationPattern, -1);
        }

    }

    /**
     * The request code of the location permission request in onCreate.
     */
    private static final int REQUEST_CODE = 1985;

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Distance moved since the previous fix; zero until a first fix is stored
        float[] results = new float[3];
        // The previous position is (0,0) only before the first fix, because onCreate zeroes
        // locationState.
        if (this.locationState[0] == 0.0 && this.locationState[1] == 0.0) {
            results[0] = 0.0f;
        } else {
            // distanceBetween puts the distance in metres in results[0], measured from the
            // previous stored fix to this one.
            Location.distanceBetween(this.locationState[0], this.locationState[1],
                    location.getLatitude(), location.getLongitude(), results);
        }
        this.locationState[0] = location.getLatitude();
        this.locationState[1] = location.getLongitude();
        // getSpeed is in metres per second, and it is 0 when the provider reports no speed.
        this.locationState[2] = location.getSpeed();
        this.locationState[3] = location.getAltitude();
        this.locationState[4] = results[0];
        // The old position has already been overwritten, so the next fix measures its distance
        // from this one.
        this.lastFixTime = location.getTime();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            // The settings item opens AppPreferenceActivity, where the preference read in onCreate
            // can be changed.
            case R.id.setting:
                this.startActivity(new Intent(this, AppPreferenceActivity.class));
                return true;
            case R.id.link:
                this.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://maker.example/privacy-policy")));
                return true;
        }
        // Items not handled here are passed to the framework, which returns false for unknown ids.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults follows the order of the request in onCreate: index 0 is fine location and
        // index 1 is coarse location.
        switch (requestCode) {
            case REQUEST_CODE:
                // Updates start when fine or coarse location is granted, as in onCreate.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
                    Log.d("APPLOG", "APP**********************************&&&&&& permission ON");
                    this.requestLocation();
                } else {
                    Log.d("APPLOG", "APP**********************************&&&&&& permission NG");
                }
                return;
            default:
                return;
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        this.speedViews[0].setText(this.getString(R.string.speedOnClock) + "\nkm/h");
        this.speedViews[1].setText(this.getString(R.string.ref) + "\nkm/h");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Updates, the refresh on the main looper and both handler threads end with the activity.
        ((LocationManager) this.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        this.mainHandler.removeCallbacks(this.mainTask);
        // HandlerThread.quit ends the looper and discards any messages still queued, so any
        // otherTask posts left on otherThread are dropped.
        this.writeThread.quit();
        this.otherThread.quit();
    }

    /**
     * This callback and the five below it are required by the implemented interfaces and do
     * nothing. Location reaches the activity only through onLocationChanged.
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onInit(int status) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @SuppressLint("MissingPermission")
    public final void requestLocation() {

        String locationProvider;
        LocationManager lm;

        lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // GPS is preferred, and the network provider is used only when GPS is off.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            // When both providers are off, the system location settings open and no updates are
            // registered. Nothing in this method retries after the user returns.
            Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            this.startActivity(settings);
            return;
        }

        // Updates are asked for at most every 500 ms and after at least 1 m of movement, and they
        // are delivered to onLocationChanged.
        lm.requestLocationUpdates(locationProvider, 500, 1, this);
        Location lastKnown = lm.getLastKnownLocation(locationProvider);
        // Feeding the cached fix through onLocationChanged fills locationState right away instead
        // of waiting for the first update. A null cache leaves it at zero.
        if (lastKnown != null) {
            this.onLocationChanged(lastKnown);
        }


    }


    /**
     * This sets TextView text, so it must run on the main thread. It shows the stop names at
     * nearestIndex and secondNearestIndex and their distances from trip.distances.
     */
    public final void updateDistanceViews() {
        TextView temp = this.findViewById(R.id.neartStop);
        temp.setText("" + this.trip.getStopName(this.trip.nearestIndex));
        temp = this.findViewById(R.id.nearestViewPointDistance);
        // Metres become kilometres with one decimal. For example, 12345 m shows as "12.3[km]" in
        // the default locale's number format.
        temp.setText(String.format("%.1f[km]", this.trip.distances[0] / 1000.0f));
        temp = this.findViewById(R.id.nearByStop);
        temp.setText("" + this.trip.getStopName(this.trip.secondNearestIndex));

        temp = this.findViewById(R.id.nearByViewPointDistance);
        temp.setText(String.format("%.1f[km]", this.trip.distances[1] / 1000.0f));
    }
}
