/*
 * Static helpers that insert, delete and query Basebean rows through one shared DAO. Each helper
 * catches any exception, prints its stack trace and returns false or null instead of throwing.
 */
package com.velnerio.projectframework.utils;

import android.util.Log;

import com.velnerio.projectframework.app.DaoManager;
import com.velnerio.projectframework.app.VelnerioApplication;
import com.velnerio.projectframework.gen.BasebeanDao;
import com.velnerio.projectframework.ui.base.Basebean;

import java.util.List;

public class BaseBeanUtils {

    private static final String TAG = BasebeanDao.class.getSimpleName();
    private static BasebeanDao basebeanDao;

    static {
        // Runs once, when the class is first used, so the application object and its DaoManager
        // session must already exist by then.
        basebeanDao = DaoManager.getDaoManager(VelnerioApplication.getApplication()).getDaoSession().getBasebeanDao();
    }

    //插入一条数据
    public static boolean insertBaseBean(Basebean basebean){
        boolean flag=false;
        try {
            // insertOrReplace returns the row id; only -1 makes the flag false, and a thrown
            // exception also leaves it false.
            flag=(basebeanDao.insertOrReplace(basebean)!=-1);
            Log.d(TAG, "insertBaseBean:"+flag+","+basebean.toString());
        }catch (Exception e){e.printStackTrace();}
        return flag;
    }

    public static boolean insertBaseBeanList(List<Basebean> beanList){
        boolean flag=false;
        try {
            // The whole list is written in one transaction, and any exception leaves the flag
            // false.
            basebeanDao.insertOrReplaceInTx(beanList.toArray(new Basebean[beanList.size()]));
            flag=true;
        }catch (Exception e){e.printStackTrace();}
        return flag;
    }

    //删除一条数据
    public static boolean delete(Basebean basebean){
        boolean flag=false;
        try {
            basebeanDao.delete(basebean);
            flag=true;
        }catch (Exception e){e.printStackTrace();}
        return  flag;
    }

    //删除所有数据
    public static boolean deleteAll(){
        boolean flag=false;
        try {
            basebeanDao.deleteAll();
            flag=true;
        }catch (Exception e){e.printStackTrace();}
        return flag;
    }

    //查询全部数据
    public static List<Basebean> queryAllBasebeans(){
        // A null return here means the query threw, which callers can tell apart from a returned
        // list.
        List<Basebean> basebeans=null;
        try {
           basebeans = basebeanDao.loadAll();
        }catch (Exception e){e.printStackTrace();}
        return basebeans;
    }

    //查询一条数据
    public static Basebean queryBasebean(long id){
        Basebean basebean=null;
        try {
            basebean=basebeanDao.load(id);
        }catch (Exception e){e.printStackTrace();}
        return basebean;
    }
}
