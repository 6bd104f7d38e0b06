/*
 * Keeps a queue of collection and subscription operations that have not yet been confirmed by the
 * server, in tb_un_synch_operation of a database opened through DBSynchHelper. Rows are matched
 * for deletion by id and type, and for FAV rows also by fav_type; non-FAV rows store fav_type -1.
 * EvvovikDB saves an operation before uploading it and, on upload success, deletes it with the
 * same bean. The list methods read back the pending rows of one type. A single instance is created
 * inside a synchronized getInstance.
 */
package com.evvovik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvovik.sycircle.MyApp;
import com.evvovik.sycircle.bean.UnSynchOperationInfoBean;

import java.util.ArrayList;
import java.util.List;

public class SynchDB {
    private static SynchDB instance = null;
    private Context mContext;
    private DBSynchHelper dbHelper = null;
    private SQLiteDatabase db = null;

    private SynchDB() {
    }

    /**
     * synchronized so concurrent first calls create one instance and open the database only once.
     */
    public static synchronized SynchDB getInstance() {
        if (instance == null) {
            instance = new SynchDB();
            instance.init();
        }
        return instance;
    }

    private void init() {
        mContext = MyApp.getInstance().getApplicationContext();
        dbHelper = new DBSynchHelper(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 存储一条未同步的操作到数据库中
     *
     * @param info - 要存储的UnSynchOperationInfo对象
     * @return 是否存储成功,成功返回true
     */
    public boolean saveUnSynchOperation(UnSynchOperationInfoBean info) {
        if( info == null )return false;

        boolean bRet = false;// 操作是否成功
        ContentValues cv = unSynchOperationInfoToContentValues(info);

        // replace returns the new row ID, or -1 on error, so a positive value means the row was
        // written.
        if (db.replace("tb_un_synch_operation", null, cv) > 0) {
            bRet = true;
        }

        return bRet;
    }

    /**
        * 存储多条未同步的操作到数据库中
        *
        * @param infos - 要存储的List<UnSynchOperationInfo>对象
        * @return 存储成功的对象总数，列表为空时返回-1
        */
    public int saveUnSynchOperation(List<UnSynchOperationInfoBean> infos) {

        // -1 separates null or empty input from a list where nothing was saved (0). Example: with
        // three items where one replace fails, the result is 2.
        int totalCount = -1;
        if (infos != null && infos.size() != 0) {
            totalCount = 0;
            for (UnSynchOperationInfoBean usoi : infos) {
                ContentValues cv = unSynchOperationInfoToContentValues(usoi);
                long curResult = db.replace("tb_un_synch_operation", null, cv);
                if (curResult > 0) {
                    totalCount += 1;
                }
            }
        }
        return totalCount;
    }

    /**
         * 从数据库中读取未同步的订阅操作列表
         *
         * @return 未同步的订阅操作列表
         */
    public List<UnSynchOperationInfoBean> getUnSynchSubscribeOperationList() {
        List<UnSynchOperationInfoBean> returnResult = new ArrayList<UnSynchOperationInfoBean>();
        // Null columns selects every column, which cursorToUnSynchOperationInfo reads by name.
        Cursor cursor = db.query("tb_un_synch_operation", null, "type=?",
                new String[] { String.valueOf(UnSynchOperationInfoBean.TypeEnum.SUB.getValue()) }, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext())
                returnResult.add(cursorToUnSynchOperationInfo(cursor));
            cursor.close();
        }
        return returnResult;
    }

    /**
     * 获取所有待同步的收藏操作
     */
    public List<UnSynchOperationInfoBean> getUnSynchCollectionOperationList() {
         List<UnSynchOperationInfoBean> returnResult = new ArrayList<UnSynchOperationInfoBean>();
         Cursor cursor = db.query("tb_un_synch_operation", null, "type=?",
                 new String[] { String.valueOf(UnSynchOperationInfoBean.TypeEnum.FAV.getValue()) }, null, null, null);
         if (cursor != null) {
             while (cursor.moveToNext())
                 returnResult.add(cursorToUnSynchOperationInfo(cursor));
             cursor.close();
         }
         return returnResult;
     }
    
    
    /**
     * 删除数据库中未同步的操作列表
     * 
     * @param pInfos
     *            一个由需要删除的UnSynchOperationInfo对象组成的List列表
     * @return 删除的行数，列表为空时返回-1。
     */
    public int deleteUnSynchOperation(List<UnSynchOperationInfoBean> pInfos) {
        if (pInfos == null || pInfos.size() == 0)
            return -1;

        int returnResult = -1;
        StringBuffer whereStrs = new StringBuffer();
        // Starts at 1 so " OR " is added only before the second and later groups.
        int index = 1;// where语句间计数器，识别是否是第一个，决定是否加OR
        for (UnSynchOperationInfoBean info : pInfos) {
            if (index > 1) {
                whereStrs.append(" OR ");
            }

            whereStrs.append("(");
            // Values are concatenated directly into the SQL. Two items give "(id=5 AND type=FAV
            // value AND fav_type=2) OR (id=7 AND type=SUB value)".
            whereStrs.append("id=" + info.getId());
            whereStrs.append(" AND ");
            whereStrs.append("type=" + info.getType());
            // Non-FAV rows all store -1 in fav_type, so id and type are enough to identify them.
            if (UnSynchOperationInfoBean.TypeEnum.FAV.getValue()==info.getType()) { //收藏条件下加符合favType
                whereStrs.append(" AND ");
                whereStrs.append("fav_type=" + info.getFavType());
            }
            whereStrs.append(")");
            index++;
        }
        
        // One delete removes all the listed rows and returns the total count, which is 0 when none
        // matched.
        returnResult = db.delete("tb_un_synch_operation", whereStrs.toString(), null);

        return returnResult;
    }

    /**
     * 删除数据库中未同步的某一操作
     * 
     * @param pInfo
     *            单个待删除的操作 UnSynchOperationInfo对象
     * @return 删除的行数，pInfo为null时返回-1。
     */
    public int deleteUnSynchOperation(UnSynchOperationInfoBean pInfo) {
        if (pInfo == null)
            return -1;
        int returnResult = -1;
        StringBuffer whereStrs = new StringBuffer();

        whereStrs.append("(");
        whereStrs.append("id=" + pInfo.getId());
        whereStrs.append(" AND ");
        whereStrs.append("type=" + pInfo.getType());
        // Same clause as the list version, built for one item.
        if (UnSynchOperationInfoBean.TypeEnum.FAV.getValue() == pInfo.getType()) { //收藏条件下加符合favType
            whereStrs.append(" AND ");
            whereStrs.append("fav_type=" + pInfo.getFavType());
        }
        whereStrs.append(")");
        returnResult = db.delete("tb_un_synch_operation", whereStrs.toString(), null);
        return returnResult;
    }

    /**
     * 从数据中删除所有未同步的操作
     * @return 删除的行数
     */
    public int deleteAllUnSynchOperation() {
         int returnResult = -1;
         // Clears both FAV and SUB rows.
         returnResult = db.delete("tb_un_synch_operation", null, null);
         return returnResult;
     }

    /**
     * 从数据中删除所有未同步的某一种类型操作
     * @param synchType - 同步的操作类型，分为UnSynchOperationInfo.TypeEnum.Fav和
     * UnSynchOperationInfo.TypeEnum.Sub
     * @return 删除的行数
     */
    public int deleteAllUnSynchOperation(int synchType) {
         int returnResult = -1;
         // synchType is compared with the stored type column, as in the list queries.
         returnResult = db.delete("tb_un_synch_operation", "type=?",
                 new String[] { String.valueOf(synchType) });
         return returnResult;
     }

    /**
     * Shared by both save methods so every stored row has the same four columns.
     */
    private ContentValues unSynchOperationInfoToContentValues(UnSynchOperationInfoBean info) {
        ContentValues returnResult = new ContentValues();
        
        returnResult.put("id", info.getId());
        returnResult.put("type", info.getType());
        returnResult.put("operation", info.getOperation());
        if(UnSynchOperationInfoBean.TypeEnum.FAV.getValue()==info.getType()) {   //收藏类型的待同步项要记录fav_type
            returnResult.put("fav_type", info.getFavType());
        } else {
            // The fixed -1 keeps the column filled for non-FAV rows; deletion ignores it for those
            // rows.
            returnResult.put("fav_type",  -1);   //非收藏操作的fav_type统一存-1
        }
            
        return returnResult;
    }

    /**
     * getColumnIndex needs the named columns in the cursor; both list queries select all columns.
     */
    private UnSynchOperationInfoBean cursorToUnSynchOperationInfo(Cursor cursor) {
        UnSynchOperationInfoBean obj = new UnSynchOperationInfoBean();
        obj.setId(cursor.getInt(cursor.getColumnIndex("id")));
        obj.setType(cursor.getInt(cursor.getColumnIndex("type")));
        obj.setOperation(cursor.getInt(cursor.getColumnIndex("operation")));
        obj.setFavType(cursor.getInt(cursor.getColumnIndex("fav_type")));
        return obj;
    }

}
