/*
 * A self-rescheduling timer task for the trip screen, with its job chosen by mode. Mode 0 reads
 * the shared activity.locationState (latitude, longitude, speed in metres per second) and updates
 * the nearest-stop and checkpoint state held in activity.trip. It then writes the status,
 * distance, speed and GPS-age labels and reposts itself on mainHandler about once a second. Any
 * other mode reverse-geocodes the same location every 5 seconds on otherHandler and stores the
 * area and locality text that mode 0 displays. Each job keeps running only because every run
 * reposts the same instance.
 */
package app.route;

import android.app.Application;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.a885.osight.trainTravel.R;
import com.a885.osight.trainTravel.gimAssist;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// ---------------------------------------------------------------
// 各タイマー処理のランチャ
//   入口：run() - 本体メソッド
// ---------------------------------------------------------------
public final class RefreshTask implements Runnable {
    /**
     * 0 selects the display refresh and any other value selects reverse geocoding; it is fixed per
     * instance, so each task always reposts into the same job.
     */
    public final int mode;
    public final gimAssist activity;

    // コンストラクタ（変数設定のみ）
    //   入力：本体activity、呼び出しモード
    public RefreshTask(gimAssist activity, int mode) {
        this.mode = mode;
        this.activity = activity;
        }

    // 本体メソッド
    public final void run() {
    	Stop[] stops;
    	float[] dists;
    	// Index 0 is latitude, 1 longitude and 2 speed in metres per second (multiplied by 3.6
    	// below for km/h); a latitude of exactly 0 is treated as no fix.
    	double[] loc = activity.locationState;

        switch (mode) {
            case 0:
            	// 各種表示updater
                long time1 = System.currentTimeMillis();

                // 最寄り駅更新
                float lt = (float)loc[0];
                float ln = (float)loc[1];
                RouteState route = activity.trip;
                // Without a fix the nearest-stop indices, distances and passed flags keep their
                // values from the previous tick.
                if (lt != 0f) {
                    // Stops are ranked by the sum of absolute latitude and longitude differences
                    // in degrees, a cheap proxy; exact metres are computed only for the two
                    // winners below.
                    float current, min = 1e7f, secondMin = 1e6f;
                    int stop = 0;
                    stops = route.stops;
                    for (int i = 0; i < stops.length; i++) {
                        current = Math.abs(lt - stops[i].latitude) +
                                  Math.abs(ln - stops[i].longitude);
                        // A new minimum pushes the previous nearest index and its score down to
                        // second place. Example with scores 0.3, 0.1, 0.2: after i=1 nearest is 1
                        // and second is 0; at i=2 only secondMin is beaten, so second becomes 2.
                        if (current < min) {
                            route.secondNearestIndex = stop;
                            secondMin = min;
                            min = current;
                            stop = i;
                            }
                        else if (current < secondMin) {
                            route.secondNearestIndex = i;
                            secondMin = current;
                            }
                        }
                    route.nearestIndex = stop;
                    float[] distTemp = new float[3];
                    Stop st = stops[stop];
                    // distanceBetween writes metres into distTemp[0]; the array is reused for the
                    // second-nearest stop because only element 0 is read.
                    Location.distanceBetween(lt, ln, st.latitude, st.longitude,
                            distTemp);
                    route.distances[0] = distTemp[0];
                    st = stops[route.secondNearestIndex];
                    Location.distanceBetween(lt, ln, st.latitude, st.longitude,
                            distTemp);
                    route.distances[1] = distTemp[0];
                    current = route.distances[0];
                    // Hysteresis on the passed flag: within 1 km it is set, beyond 5 km it is
                    // cleared, and in between it keeps its value, so GPS jitter near one threshold
                    // does not toggle it.
                    if (current < 1000f)
                        stops[route.nearestIndex].passed = 1;
                    else if (current > 5000f)
                        stops[route.nearestIndex].passed = 0;
                    st = stops[route.nearestIndex];
                    // minDistance keeps the closest approach seen for this stop; comparing it with
                    // the current distance below separates approaching from leaving.
                    if (current < st.minDistance)
                        st.minDistance = current;
                    }

                Locale locale = Locale.getDefault();
                if (route.nearestIndex >= 0) {
                    dists = route.distances;
                    float d = dists[0];
                    // Under 400 m the train counts as at the stop; the Japanese layout swaps which
                    // labels carry the name and the distance.
                    if (d < 400f) {
                        if (!locale.equals(Locale.JAPAN)) {
                            String t = "" + route.getStopName(route.nearestIndex);
                            ((TextView)activity.findViewById(R.id.lblStatus)).setText("We are at");
                            ((TextView)activity.findViewById(R.id.lblStation)).setText(t);
                            ((TextView)activity.findViewById(R.id.lblNextDist)).setText("");
                            ((TextView)activity.findViewById(R.id.lblCurrentDist)).setText(String.format(
                                    "%.1f[km]", dists[0] / 1000));
                            }
                        else {
                            String t = "" + route.getStopName(route.nearestIndex);
                            ((TextView)activity.findViewById(R.id.lblStatus)).setText(t);
                            ((TextView)activity.findViewById(R.id.lblStation)).setText(R.string.current_station);
                            ((TextView)activity.findViewById(R.id.lblNextDist)).setText(
                                    String.format("%.1f[km]", dists[0] / 1000));
                            ((TextView)activity.findViewById(R.id.lblCurrentDist)).setText("");
                            }
                        float velocity = (float)loc[2];
                        // On reaching a new stop the recorded speed restarts from the current
                        // speed; while at the same stop it can only fall, so lastSpeed ends as the
                        // lowest speed seen there and is shown as the pass speed.
                        if (route.lastStopIndex != route.nearestIndex) {
                            route.lastStopIndex = route.nearestIndex;
                            route.lastSpeed = velocity;
                            }
                        else if (route.lastSpeed > velocity)
                            route.lastSpeed = velocity;
                        }
                    else if (route.stops[route.nearestIndex].minDistance >= d) {
                        if (d < 5000f) {
                            if (!locale.equals(Locale.JAPAN)) {
                                ((TextView)activity.findViewById(R.id.lblStatus)).setText("We are arriving at");
                                ((TextView)activity.findViewById(R.id.lblStation)).setText("" + route.
                                        getStopName(route.nearestIndex));
                                ((TextView)activity.findViewById(R.id.lblCurrentDist)).setText(String.format(
                                        "%.1f[km]", dists[0] / 1000));
                                ((TextView) activity.findViewById(R.id.lblNextDist)).setText("");
                                }
                            else {
                                ((TextView)activity.findViewById(R.id.lblStatus)).setText(
                                        R.string.approaching_station);
                                ((TextView)activity.findViewById(R.id.lblStation)).setText("" + route.
                                        getStopName(route.nearestIndex));
                                ((TextView)activity.findViewById(R.id.lblCurrentDist)).setText(
                                        String.format("%.1f[km]", dists[0] / 1000));
                                ((TextView)activity.findViewById(R.id.lblNextDist)).setText("");
                                }
                            }
                        else
                            activity.updateDistanceViews();
                    }
                    else if (d < 1000f) {
                        // Reached only when moving away from the stop, with the current distance
                        // above its recorded minimum; within 1 km it is reported as passed, beyond
                        // that the generic distance display takes over.
                        if (!locale.equals(Locale.JAPAN)) {
                            ((TextView)activity.findViewById(R.id.lblStatus)).setText("" + route.
                                    getStopName(route.nearestIndex));
                            ((TextView)activity.findViewById(R.id.lblStation)).setText("passed");
                            ((TextView)activity.findViewById(R.id.lblCurrentDist)).setText(String.format(
                                    "%.1f[km]", dists[0] / 1000));
                            ((TextView)activity.findViewById(R.id.lblNextDist)).setText("");
                            }
                        else {
                            ((TextView)activity.findViewById(R.id.lblStatus)).setText("" + route.
                                    getStopName(route.nearestIndex));
                            ((TextView)activity.findViewById(R.id.lblStation)).setText(
                                    "\u904e\u304e\u307e\u3057\u305f");
                            ((TextView)activity.findViewById(R.id.lblCurrentDist)).setText(String.format(
                                    "%.1f[km]", dists[0] / 1000));
                            ((TextView)activity.findViewById(R.id.lblNextDist)).setText("");
                            }
                        }
                    else
                        activity.updateDistanceViews();
                    }
                else
                    ((TextView)activity.findViewById(R.id.lblStatus)).setText("----");
                // The speed is in m/s and scaled by 3.6, so 12.5 m/s shows as 45.0 km/h; a
                // negative lastSpeed leaves this label unchanged.
                if (route.lastSpeed >= 0f) {
                    if (locale.equals(Locale.JAPAN))
                        ((TextView)activity.findViewById(R.id.lblPassSpeed)).setText(
                                String.format("%s\u99c5\u3092%.1f[km/h]\u3067\u901a\u904e",
                                        route.getStopName(route.lastStopIndex),
                                        route.lastSpeed * 3.6f));
                    else
                        ((TextView)activity.findViewById(R.id.lblPassSpeed)).setText(
                                String.format("%s was passed in %.1f[km/h]",
                                        route.getStopName(route.lastStopIndex),
                                        route.lastSpeed * 3.6f));
                    }

                // A lastFixTime of 10 or less is taken as no fix yet. The age is in seconds, and a
                // negative age, from a fix time ahead of the clock, is clamped to 0.
                if (activity.lastFixTime > 10) {
                    float period = ((new Date()).getTime() - activity.lastFixTime) / 1000f;
                    if (period < 0f)
                        period = 0f;
                    if (locale.equals(Locale.JAPAN))
                        ((TextView)activity.findViewById(R.id.lblTimeStamp)).setText(String.format(
                                "GPS %.0f\u79d2\u524d", period));
                    else
                        ((TextView)activity.findViewById(R.id.lblTimeStamp)).setText(
                                String.format("GPS %.0f[s]", period));
                    }

                // Viewpoint処理
                int viewCode = 0;
                // Checkpoints use the same degree-sum ranking as stops but keep only the nearest
                // one.
                float minDist = 1e7f;
                int selectedIndex = 0;
                lt = (float)loc[0];
                ln = (float)loc[1];
                float[] curDist = new float[3];
                if (lt != 0.0) {
                    stops = route.checkpoints;
                    for (int i = 0; i < stops.length; i++) {
                        float cur = Math.abs(lt - stops[i].latitude) +
                                    Math.abs(ln - stops[i].longitude);
                        if (cur < minDist) {
                            minDist = cur;
                            selectedIndex = i;
                            }
                        }

                    Stop place = stops[selectedIndex];
                    Location.distanceBetween(lt, ln, place.latitude, place.longitude, curDist);
                    // Within 800 m the checkpoint becomes current. viewCode 2 marks the tick on
                    // which its passed flag goes from 0 to 1, and only that code can vibrate;
                    // later ticks give 1 and just refresh the text.
                    if (curDist[0] < 800.0f) {
                        route.nearestCheckpoint = selectedIndex;
                        route.checkpointDistance = curDist[0];
                        place = route.checkpoints[selectedIndex];
                        if (place.passed == 0) {
                            place.passed = 1;
                            viewCode = 2;
                            }
                        else {
                            place.passed = 1;
                            viewCode = 1;
                            }
                        }
                    else {
                        // -1 marks no checkpoint in range; nearestCheckpoint keeps its old value,
                        // but it is not read while viewCode is 0.
                        route.checkpointDistance = -1.0f;
                        viewCode = 0;
                        }
                }

                if (viewCode > 0) {
                    // The vibration preference counts as on when it was never set, and the pattern
                    // plays once because the repeat index is -1.
                    if ((viewCode == 2) && PreferenceManager.getDefaultSharedPreferences(activity).
                            getBoolean("viewPointVibration_key", true)) {
                        Vibrator v = (Vibrator)activity.getSystemService(Application.VIBRATOR_SERVICE);
                        v.vibrate(activity.vibrationPattern, -1);
                    }
                    if (locale.equals(Locale.JAPAN))
                        ((TextView)activity.findViewById(R.id.lblPoint)).setText(
                                String.format("\u307e\u3082\u306a\u304f%s\u3067\u3059 %.0f[m]",
                                        route.checkpoints[route.nearestCheckpoint].name,
                                        route.checkpointDistance
                                ));
                    else
                        ((TextView)activity.findViewById(R.id.lblPoint)).setText(
                                String.format("We are at %s%.0f[m]",
                                        route.checkpoints[route.nearestCheckpoint].nameEn,
                                        route.checkpointDistance
                                ));
                }
                else
                    ((TextView)activity.findViewById(R.id.lblPoint)).setText("---");

                // reverse geocodingによる場所表示
                if (activity.adminAreaText != null)
                    if (activity.localityText != null)
                        ((TextView) activity.findViewById(R.id.lblBasics)).setText(
                                activity.adminAreaText + activity.localityText);
                    else
                        ((TextView) activity.findViewById(R.id.lblBasics)).setText(
                                activity.adminAreaText);

                // maxSpeed only ever grows, so it shows the highest speed since it was last
                // reset.
                float velocity = (float)(loc[2] * 3.6d);
                if (activity.maxSpeed < velocity)
                    activity.maxSpeed = velocity;
                ((TextView)activity.findViewById(R.id.lblCurrentSpeed)).setTextColor(Color.RED);
                ((TextView)activity.findViewById(R.id.lblCurrentSpeed)).setText(String.format("%.1f",
                        velocity));
                ((TextView)activity.findViewById(R.id.lblMaxSpeed)).setText(String.format("%.1f",
                        activity.maxSpeed));
                // Paces the loop to about one second per tick: work taking 1 to 599 ms is
                // subtracted, so 150 ms gives an 850 ms delay, while 0 ms or 600 ms and more fall
                // back to a full 1000 ms.
                time1 = System.currentTimeMillis() - time1;
                if ((time1 > 0) && (time1 < 600))
                    time1 = 1000 - time1;
                else
                    time1 = 1000;

                // Reposting this same instance is what keeps the refresh alive; without it mode 0
                // would run only once.
                activity.mainHandler.postDelayed(this, time1);
                break;
            default:
                // reverse geocoding処理部
                if (Geocoder.isPresent()) {
                    // When no geocoding backend is present, this whole block is skipped, but the
                    // repost below still keeps the task polling.
                    Geocoder grv = new Geocoder(activity);
                    try {
                        // Only one result is requested. On IOException, or with no list or no
                        // match, the previous adminAreaText and localityText stay shown.
                        List<Address> addressList = grv.getFromLocation(activity.locationState[0],
                                activity.locationState[1], 1);
                        if (addressList != null && addressList.size() >= 1) {
                            // Either value may be null; the display code then shows the admin area
                            // alone when locality is null, and changes nothing when the admin area
                            // is null.
                            activity.adminAreaText = addressList.get(0).getAdminArea();
                            activity.localityText = addressList.get(0).getLocality();
                            }
                        }
                    catch (IOException e) {
                        }
                    }
                // Reposts every 5 seconds whether the lookup succeeded, failed or was skipped.
                activity.otherHandler.postDelayed(this, 5000);
                break;
            }
        }
}
