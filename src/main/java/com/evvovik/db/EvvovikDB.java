/*
 * Stores the user's collected news items and per-item support values in a local SQLite database,
 * and pairs each collect or uncollect with a queued server sync. One lazily created instance opens
 * a writable database on the first getInstance call, and every method uses that handle. Collecting
 * writes the item as JSON into tb_collection; except for type 901 it then saves an ADD operation
 * in SynchDB and uploads it. A successful upload deletes that queued operation and records the
 * server time, while a failed one leaves it queued. removeCollection follows the same order with a
 * CACEL operation, and the read methods parse the stored JSON back into NewsInfoBean.
 */
package com.evvovik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evvovik.data.DPSubmitResult;
import com.evvovik.sycircle.MyApp;
import com.evvovik.sycircle.SettingHelp;
import com.evvovik.sycircle.SynchHelp;
import com.evvovik.sycircle.bean.NewsInfoBean;
import com.evvovik.sycircle.bean.OperationEnum;
import com.evvovik.sycircle.bean.SynchCollectionInfoBean;
import com.evvovik.sycircle.bean.UnSynchOperationInfoBean;

import java.util.ArrayList;

public class EvvovikDB {
    /**
     * Created by the first getInstance call; db stays null until Init has run, so every query
     * depends on getInstance having been used to obtain the object.
     */
    private static EvvovikDB instance = null;
    private Context mContext;
    private DBHelper dbHelper = null;
    private SQLiteDatabase db = null;

    /**
     * Opens the database through DBHelper using the application context taken from MyApp.
     */
    private void Init() {
        mContext = MyApp.getInstance().getApplicationContext();
        dbHelper = new DBHelper(mContext);
        db = dbHelper.getWritableDatabase();
    }

    private EvvovikDB() {
    }

    public static EvvovikDB getInstance() {

        if (instance == null) {
            instance = new EvvovikDB();
            instance.Init();
        }
        return instance;
    }

    /**
     * Serialises the whole bean to JSON in content; news_id, type and webpage are stored alongside
     * so rows can be looked up without parsing the JSON.
     */
    public void addCollection(NewsInfoBean pInfo) {

        String content = JSON.toJSONString(pInfo);
        ContentValues cv = new ContentValues();
        cv.put("news_id", pInfo.getId());
        // getNewsList orders by this value, newest first.
        cv.put("time", System.currentTimeMillis());
        cv.put("type", pInfo.getType());
        cv.put("content", content);
        // 901: webpage item
        if(pInfo.getType() == 901)
            cv.put("webpage", pInfo.getWebpageUrl());
        // replace inserts the row, or replaces any existing row that clashes with a unique
        // constraint of tb_collection; which columns are unique is set by the table's schema.
        db.replace("tb_collection", null, cv);

    }

    /**
     * Writes locally first, then saves the sync operation, then uploads it. Saving before the
     * upload means a failed upload leaves the operation in tb_un_synch_operation. Returns the same
     * bean it was given.
     */
    public NewsInfoBean collectNews(NewsInfoBean pInfo) {
        Log.i("lil","add collection:id="+pInfo.getId());
        addCollection(pInfo);
        // Type 901 items are kept only locally: no operation is queued or uploaded for them.
        if (pInfo.getType() != 901) {
            final UnSynchOperationInfoBean unSynchOperationInfo = new UnSynchOperationInfoBean(pInfo.getId(), OperationEnum.ADD, pInfo.getType());
            SynchDB.getInstance().saveUnSynchOperation(unSynchOperationInfo);

            ArrayList<UnSynchOperationInfoBean> syncCollectionInfo = new ArrayList<UnSynchOperationInfoBean>();
            syncCollectionInfo.add(unSynchOperationInfo);

            SynchHelp.uploadCollection(
                    SynchCollectionInfoBean.unSynchOperationInfoBeanToThisList(syncCollectionInfo),
                    new SynchHelp.OnUploadRequstListenser() {
                        @Override
                        public void onSuccess(DPSubmitResult curDPSubmitResult) {
                            // Removes exactly this queued row, matched by id and type and, for
                            // favorite rows, fav_type.
                            SynchDB.getInstance().deleteUnSynchOperation(unSynchOperationInfo);
                            // Stores the server's time as the last favorite sync time.
                            SettingHelp.getInstance().setFavLastSynchTime(curDPSubmitResult.getTime());
                            Log.i("lil", "sync add collection succ " + ":id=" + unSynchOperationInfo.getId() + "time=" + curDPSubmitResult.getTime());
                        }

                        @Override
                        public void onFail() {
                            Log.i("lil", "sync add collection fail " + ":id=" + unSynchOperationInfo.getId());
                        }
                    });
        }
        return pInfo;
    }

    /**
     * Returns null when no row matches; if several match, only the first is parsed.
     */
    public NewsInfoBean getNews(int pId, int pType) {
        NewsInfoBean lNewsInfo = null;
        Cursor mCursor = db.query("tb_collection", new String[]{"content"},
                "news_id=? and type=?", new String[]{String.valueOf(pId), String.valueOf(pType)}, null,
                null, null);
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                String content = mCursor.getString(0);
                lNewsInfo = JSON.parseObject(content, NewsInfoBean.class);
                break;
            }
            mCursor.close();
        }
        return lNewsInfo;
    }

    /**
     * nPageNum starts at 1. Example: page 3 of size 10 gives firstResult 20 and maxResult 30, so
     * the limit string is "20,10" and rows 21 to 30 are returned, newest first.
     */
    public ArrayList<NewsInfoBean> getNewsList(int nPageNum, int nPageSize) {

        int firstResult = (nPageNum - 1) * nPageSize;
        int maxResult = nPageNum * nPageSize;

        ArrayList<NewsInfoBean> lList = new ArrayList<NewsInfoBean>();

        // LIMIT offset,count
        Cursor mCursor = db.query("tb_collection", new String[]{"content"}, null, null, null, null,
                "time desc", new StringBuilder(String.valueOf(firstResult)).append(",").append(
                        maxResult - firstResult).toString());
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                String content = mCursor.getString(0);

                NewsInfoBean cInfo = JSON.parseObject(content, NewsInfoBean.class);
                lList.add(cInfo);
            }
            mCursor.close();
        }
        return lList;
    }

    /**
     * Matches any type for this news_id; LIMIT 1 keeps the cursor count at 0 or 1.
     */
    public boolean hasCollection(int id) {
        boolean hasIt = false;

        Cursor mCursor = db.query("tb_collection", new String[]{"news_id"}, "news_id=?",
                new String[]{String.valueOf(id)}, null, null, null, String.valueOf(1));
        if (mCursor != null) {
            if (mCursor.getCount() > 0)
                hasIt = true;
            mCursor.close();
        }
        return hasIt;
    }

    /**
     * Narrower than hasCollection(int): both news_id and type must match.
     */
    public boolean hasCollection(int id, int mType) {
        boolean hasIt = false;

        Cursor mCursor = db.query("tb_collection", new String[]{"news_id"},
                "news_id=? AND type=?", new String[]{String.valueOf(id), String.valueOf(mType)},
                null, null, null, String.valueOf(1));
        if (mCursor != null) {
            if (mCursor.getCount() > 0)
                hasIt = true;
            mCursor.close();
        }
        return hasIt;
    }

    /**
     * addCollection only fills webpage for type 901 rows, so only those rows can match.
     */
    public boolean hasCollectionWebpage(String mWebpageUrl) {
        boolean hasIt = false;

        Cursor mCursor = db.query("tb_collection", new String[]{"webpage"}, "webpage=?",
                new String[]{mWebpageUrl}, null, null, null, String.valueOf(1));
        if (mCursor != null) {
            if (mCursor.getCount() > 0)
                hasIt = true;
            mCursor.close();
        }
        return hasIt;
    }

    /**
     * count(*) returns exactly one row even on an empty table, so moveToFirst succeeds and 0 is
     * read back.
     */
    public int getCount() {
        int lCount = 0;
        Cursor mCount = db.rawQuery("select count(*) from tb_collection", null);
        mCount.moveToFirst();
        lCount = mCount.getInt(0);
        mCount.close();
        return lCount;
    }

    /**
     * Returns the number of deleted rows; unlike removeCollection, no sync operation is queued.
     */
    public int removeAllCollection() {
        int num = db.delete("tb_collection", null, null);
        return num;
    }

    /*
    * 删除收藏
    * */
    public void removeCollection(int id, final int type) {
        // Deletes only the row of this id and type, the same pair the queued CANCEL operation
        // carries.
        db.delete("tb_collection", "news_id=? and type=?", new String[]{String.valueOf(id), String.valueOf(type)});
        Log.i("lil","delete collection:id="+id);
        // The operation is saved before the upload so a failed upload leaves it queued; onSuccess
        // removes this same row.
        final UnSynchOperationInfoBean unSynchOperationInfo = new UnSynchOperationInfoBean(id, OperationEnum.CACEL, type);
        SynchDB.getInstance().saveUnSynchOperation(unSynchOperationInfo);

        ArrayList<UnSynchOperationInfoBean> syncCollectionInfo = new ArrayList<UnSynchOperationInfoBean>();
        syncCollectionInfo.add(unSynchOperationInfo);

        SynchHelp.uploadCollection(
                SynchCollectionInfoBean.unSynchOperationInfoBeanToThisList(syncCollectionInfo),
                new SynchHelp.OnUploadRequstListenser() {
                    @Override
                    public void onSuccess(DPSubmitResult curDPSubmitResult) {
                        SynchDB.getInstance().deleteUnSynchOperation(unSynchOperationInfo);
                        SettingHelp.getInstance().setFavLastSynchTime(curDPSubmitResult.getTime());
                        Log.i("lil","sync delete collection succ "+ ":id="+unSynchOperationInfo.getId()+"time="+curDPSubmitResult.getTime());
                    }

                    @Override
                    public void onFail() {
                        Log.i("lil","sync delete collection fail "+ ":id="+unSynchOperationInfo.getId());
                    }
                });
    }

    /**
     * Matches by URL alone and queues no sync operation.
     */
    public void removeWebpageCollection(String webpageUrl) {
        db.delete("tb_collection", "webpage=?", new String[]{webpageUrl});
    }

    /**
     * Returns -1 when no value has been stored for this id and type.
     */
    public int getSupport(int pId, int pItemType) {
        int lSupport = -1;
        Cursor mCursor = db.query("tb_support", new String[]{"support"},
                "support_id=? and type=?", new String[]{String.valueOf(pId), String.valueOf(pItemType)},
                null, null, null, String.valueOf(1));
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                lSupport = mCursor.getInt(0);
                break;
            }
            mCursor.close();
        }
        return lSupport;
    }

    /**
     * replace inserts a new row or replaces one that clashes with a unique constraint of
     * tb_support.
     */
    public void setSupport(int pId, int pItemType, int pSupport) {
        ContentValues cv = new ContentValues();
        cv.put("support_id", pId);
        cv.put("type", pItemType);
        cv.put("support", pSupport);
        db.replace("tb_support", null, cv);
    }

}
