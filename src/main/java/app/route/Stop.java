/*
 * Plain data for one stop or checkpoint: names, coordinates stored as floats, a passed flag and
 * the closest distance seen, filled in by the two setters and then updated by RefreshTask.
 */
package app.route;

// ---------------------------------------------------------------
// 駅を表現する構造体クラス
// ---------------------------------------------------------------
public final class Stop {
	public String name, nameEn;
	public float latitude, longitude, minDistance, position;
	public int passed;

	// 駅のコンストラクタ
    public Stop() {
        name = "";
        nameEn = "";
        passed = 0;
        // Starts large, so the first measured distance under a million metres replaces it.
        minDistance = 1000000;
        }

    // 駅名（日本語）・緯度経度を設定する
    //   入力：設定する駅名、その緯度経度
    public final void setNameLocation(String nn, double lt, double ln) {
        name = nn;
        // Coordinates are narrowed to float, and the setters leave passed and minDistance
        // untouched.
        longitude = (float)ln;
        latitude = (float)lt;
        }

    // 駅名（日本語・英語）・緯度経度を設定する
    //   入力：設定する駅名（日本・英）、その緯度経度
    public final void setBilingualLocation(String nn, String nen, double lt, double ln) {
        name = nn;
        nameEn = nen;
        longitude = (float)ln;
        latitude = (float)lt;
        }
}
