/*
 * Holds one ranking entry as plain strings: a rank number, title, artist, shop, release, several
 * link and id fields, a clip, a sell id, a track count and a description. Each field is set and
 * read through a matching getter and setter, with no parsing or checks, so numeric values such as
 * the rank and the track count stay as text.
 */
package chronology.Model;

public class RankingInfo {
    // 1 - 3桁数字
    private String no;
    // 楽曲タイトル
    private String title;
    // 楽曲アーティスト
    private String artist;
    // タワレコヒットチャート
    private String shop;
    // リリース日
    private String release;

    // リンク用のURL
    private String artisturl;
    // 音楽ジャケット URL
    private String productid;
    // パッケージURL
    private String packageid;
    // 曲のリンク
    private String clip;
    private String sellid;
    // トラック数
    private String tracknum;
    // UTFによる楽曲の説明
    private String description;

    public String getNo() {
            // The rank is returned as text, so comparing two ranks as strings puts "10" before
            // "9"; convert them to numbers before sorting by rank.
            return no;
    }
    public void setNo(String no) {
            this.no = no;
    }
    public String getTitle() {
            return title;
    }
    public void setTitle(String title) {
            this.title = title;
    }
    public String getArtist() {
            return artist;
    }
    public void setArtist(String artist) {
            this.artist = artist;
    }
    public String getShop() {
            return shop;
    }
    public void setShop(String shop) {
            this.shop = shop;
    }
    public String getRelease() {
            return release;
    }
    public void setRelease(String release) {
            this.release = release;
    }
    public String getArtisturl() {
            return artisturl;
    }
    public void setArtisturl(String artisturl) {
            this.artisturl = artisturl;
    }
    public String getProductid() {
            // The value is returned exactly as the setter received it; nothing here builds or
            // checks a URL from it.
            return productid;
    }
    public void setProductid(String productid) {
            this.productid = productid;
    }
    public String getPackageid() {
            return packageid;
    }
    public void setPackageid(String packageid) {
            this.packageid = packageid;
    }
    public String getClip() {
            return clip;
    }
    public void setClip(String clip) {
            this.clip = clip;
    }
    public String getSellid() {
            return sellid;
    }
    public void setSellid(String sellid) {
            this.sellid = sellid;
    }
    public String getTracknum() {
            // The track count is also text; a value that was never set comes back as null.
            return tracknum;
    }
    public void setTracknum(String tracknum) {
            this.tracknum = tracknum;
    }
    public String getDescription() {
            return description;
    }
    public void setDescription(String description) {
            this.description = description;
    }
}
