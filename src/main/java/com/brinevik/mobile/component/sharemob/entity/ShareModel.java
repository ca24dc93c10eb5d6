/*
 * Holds the content of one share action: a type code, a title, message and link, and an image
 * given either as a local resource ID or as a path, with a flag marking a network picture. The
 * constructor is private, so instances come only from the static factories. Each factory fixes the
 * type code (1 for picture, 2 for text, 3 for page) and fills the unused image slot with -1 or
 * null. Public setters let callers change any field after creation, the type code included.
 */
package com.brinevik.mobile.component.sharemob.entity;

import android.graphics.Bitmap;

import com.brinevik.mobile.component.sharemob.ShareMobManger;

public class ShareModel {
    String title;
    String msg;
    String url;
    /**
     * Type code chosen by the factory: 1 picture, 2 text, 3 page with link; setType can overwrite
     * it with any value.
     */
    int type;
    /**
     * -1 whenever the image is not given as a local resource.
     */
    int resId;
    /**
     * null whenever the image is not given as a path.
     */
    String path;
    boolean netPic;

    private ShareModel(String title, String msg, String url, int type, int resId, String path,boolean netPic) {
        this.title = title;
        this.msg = msg;
        this.url = url;
        this.type = type;
        this.resId = resId;
        this.path = path;
        this.netPic = netPic;
    }

    /**
     * 根据Bitmap创建一个图片对象，Bitmap为空或已回收时路径为空
     * @param bmp
     * @return
     */
    public static ShareModel createBitMapMode(Bitmap bmp){
        String path =null;
        if(bmp !=null && !bmp.isRecycled()){
            path= ShareMobManger.getBmpPath(bmp);
        }
        // A null or recycled bitmap still yields a picture model (type 1), but with resId -1 and
        // path null, so it carries no image at all.
        return new ShareModel(null, null, null, 1, -1, path,false);
    }
    /**
     * 根据url和图片的resId 创建一个图文对象
     * @param resId 图片本地资源ID
     */
    public static ShareModel createPageMode(String title, String msg, String url, int resId) {
        return new ShareModel(title, msg, url, 3, resId, null,false);
    }
    /**
     *根据url和图片的生成路径创建一个图文对象
     * @param path 图片的路径
     */
    public static ShareModel createPageMode(String title, String msg, String url,String path,boolean netPic) {
        // The netPic flag is stored as given and tells the consumer how to treat path.
        return new ShareModel(title, msg, url,3, -1, path,netPic);
    }
    /**
     * 根据图片的本地资源ID 创建一个图片对象
     */
    public static ShareModel createPicMode(int resId){
        return new ShareModel(null, null, null, 1, resId, null,false);
    }
    /**
     * 根据图片的生成路径创建一个图片对象
     */
    public static ShareModel createPicMode(String path,boolean netPic){
        return new ShareModel(null, null, null, 1, -1, path,netPic);
    }
    /**
     * 创建一个文本分享对象
     */
    public static ShareModel createTextMode(String title, String msg){
        return new ShareModel(title, msg, null, 2, -1, null,false);
    }
    public String getMsg() {
        return msg;
    }
    public String getPath() {
        return path;
    }
    public int getResId() {
        return resId;
    }
    public String getTitle() {
        return title;
    }
    public int getType() {
        return type;
    }
    public String getUrl() {
        return url;
    }

    public boolean isNetPic() {
        return netPic;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
    public void setNetPic(boolean netPic) {
        this.netPic = netPic;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public void setResId(int resId) {
        this.resId = resId;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setUrl(String url) {
        this.url = url;
    }
}
