/*
 * Mutable trip state that the activity and RefreshTask share: the stop and checkpoint arrays, the
 * nearest-stop and checkpoint indices, distances in metres and the pass-speed bookkeeping, all
 * updated each tick and read for display.
 */
package app.route;

import java.util.ArrayList;
import java.util.Locale;

// ---------------------------------------------------------------
// 経路に関する動的状態を返送する構造体クラス
// ---------------------------------------------------------------
public final class RouteState {
	public ArrayList<Stop> viewPointList;
	public Stop[] stops, checkpoints;
	public int nearestIndex, lastStopIndex, nearestCheckpoint,
               secondNearestIndex;
	/**
	 * Index 0 holds metres to the nearest stop and index 1 to the second nearest; RefreshTask
	 * writes both, so at least two elements are needed.
	 */
	public float[] distances;
	public float lastSpeed, checkpointDistance;

	// 駅の名前を返却する
	//   入力：局番
	//   戻値：日本語環境では駅名、それ以外は英語駅名（空なら駅名）を返却
    public final String getStopName(int i) {
        // Only exactly Locale.JAPAN counts as Japanese; other Japanese-language locale variants
        // take the English path.
        boolean isJa = Locale.getDefault().equals(Locale.JAPAN);
        return isJa ? stops[i].name :
                (stops[i].nameEn.length() != 0) ? stops[i].nameEn : stops[i].name;
        }

}
