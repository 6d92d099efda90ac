/*
 * Owns one LiteOrm database and one worker thread that applies queued DBHandleEvent writes in
 * order. Callers push events with addEvent, which appends them to a shared list and wakes the
 * worker. run takes events from the front, one at a time under the same monitor, and passes each
 * to doWork outside the lock. getFirstOBj and queryData query LiteOrm directly on the calling
 * thread, so a read may not yet see a write that is still queued.
 */
package com.obderia.liteorm;

import android.content.Context;

import cn.velveno.lka.mainApp;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.obderia.AppTools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyIChatDBHelpUtils implements Runnable{
	private static final String DB_NAME = "llnew.db";
	private static MyIChatDBHelpUtils  sMyIChatDBHelpUtils = null ;
	private ExecutorService mExecutor = null ;
	private ArrayList<DBHandleEvent> mDBHandleEvents = new ArrayList<DBHandleEvent> (50);
	private LiteOrm mLiteOrm = null ;
	private boolean bThreadWorkflag = false ;
	/**
	 * The first call builds the instance, which opens the database and starts the worker on the
	 * caller's thread.
	 */
	public static MyIChatDBHelpUtils getMyIChatDBManage()
	{
		if(sMyIChatDBHelpUtils==null)
		{
			sMyIChatDBHelpUtils =  new MyIChatDBHelpUtils();
		}
		return sMyIChatDBHelpUtils ;
	}
	
	private  MyIChatDBHelpUtils()
	{
		Context _context  = mainApp.getApplication().getApplicationContext();
		if(mLiteOrm==null)
		{
		   // Builds a cascade instance and uses the app version code as the database version.
		   mLiteOrm = LiteOrm.newCascadeInstance(new DataBaseConfig(_context, DB_NAME ,true, AppTools.getVersionCode(_context), null));
		}
		mLiteOrm.setDebugged(true); //设置是debug模式，会输出调试log
		
        if(mExecutor ==null)
        {
	       mExecutor = Executors.newSingleThreadExecutor() ;
        }
        bThreadWorkflag = true ;
        // The worker starts before the constructor returns and blocks in run until addEvent puts
        // something in the list.
        mExecutor.execute(this);
	}
	
	
	/**
	 * Synchronized on this instance so the append and notify use the same monitor run waits on.
	 * Each event gets its own notify. The null check tests the array, not the element, so a null
	 * element is queued, and doWork returns at once for it.
	 */
	public synchronized void addEvent(DBHandleEvent ...  _event )
	{
		for(DBHandleEvent even: _event)
		{
			if(_event!=null)
			{
				mDBHandleEvents.add(even);	
		        notify() ;
			}
		}
	}
	
	/**
	 * 根据字段条件获取第一个对象
	 * @param cla
	 * @param field
	 * @param value
	 * @return
	 */
	public Object getFirstOBj(Class cla , String field , String[] value)
	{
		Object mobj = null ;
		List _list = null ;
		if(field==null||field.length()==0)
		 _list = mLiteOrm.query(cla);
		else 
		{
		    // field is used as the where clause, so it needs one ? per entry in value, e.g.
		    // "uid=?" with {"12"}.
		    _list = mLiteOrm.query(new QueryBuilder(cla).where(field, (Object[]) value));
		}

		// Only the first row is returned; a null or empty result gives null.
		if(_list!=null&&_list.size()!=0)
			mobj = _list.get(0);
		return mobj ;
	}
	
	/**
	 * query database list data
	 * @param _class
	 * @param wherearg
	 * @param orderColumn
	 * @param ordertype
	 * @return
	 */
	public List queryData(Class _class ,String wherearg ,String[] argval,String orderColumn,int ordertype)
	{
		QueryBuilder mquery = new QueryBuilder<>(_class);
		List valresult = null ;
		// The where clause is added only when its text is non-empty.
		if(wherearg!=null&&wherearg.length()!=0&&mLiteOrm!=null)
		{
			mquery.where(wherearg, (Object[]) argval);
		}
		if(orderColumn!=null&&orderColumn.length()!=0)
		{
			// Any ordertype other than ORDER_ASC, including 0, sorts in descending order.
			if(ordertype == DBHandleEvent.ORDER_ASC)
	      	    mquery.appendOrderAscBy(orderColumn);
		    else 
			   mquery.appendOrderDescBy(orderColumn);
		}
		
		// Without a LiteOrm instance the result stays null, not an empty list.
		if(mLiteOrm!=null)
	        valresult =  mLiteOrm.query(mquery);
		return valresult ;
	}
	/**
     * 执行数据库各操作 
     * @param _event
     */
	public void doWork(DBHandleEvent _event )
	{
		if(_event ==null ||mLiteOrm==null)
			return ;
		// A handle type that matches no case here passes through with no effect.
		switch(_event.getnHandleType())
		{
		case DBHandleEvent.OBJECT_SAVE:
			switch(_event.getnDataType())
			{
			case DBHandleEvent.DATA_OBJ:
				if(_event.beanobj != null)
				mLiteOrm.save(_event.beanobj);
				break ;
			case DBHandleEvent.DATA_ARRAY:
				// An empty list is skipped, so no database call is made for it.
				if(_event.beanList != null &&_event.beanList.size() >0)
				mLiteOrm.save(_event.beanList);
				break ;
			}
			
			break ;
		case DBHandleEvent.OBJECT_DELETE:
			switch(_event.getnDataType())
			{
			case DBHandleEvent.DATA_OBJ:
				if(_event.beanobj != null)
			        mLiteOrm.delete(_event.beanobj);
				break ;
			case DBHandleEvent.DATA_ARRAY:
				if(_event.beanList != null && _event.beanList.size() >0)
				mLiteOrm.delete(_event.beanList);
				break ;
			}
			
			break ;
		case DBHandleEvent.OBJECT_UPDATE:
			switch(_event.getnDataType())
			{
			case DBHandleEvent.DATA_OBJ:
				if( _event.beanobj != null)
				mLiteOrm.update(_event.beanobj);
				break ;
			case DBHandleEvent.DATA_ARRAY:
				if(_event.beanList != null&&_event.beanList.size()>0)
				mLiteOrm.update(_event.beanList);
				break ;
			}
			
			break;
		case DBHandleEvent.CLEAR_TABLE:
			// Only clearing a table catches its own exception; failures from save, delete or
			// update go up to the catch in run.
			try
			{
				mLiteOrm.deleteAll(_event.getBeanclass());
			}catch(Exception _e )
			{
				_e.printStackTrace();
			}
			
			break ;
		}
	}

	@Override
	public void run() {
		while(bThreadWorkflag)
		{
			try
			{
				DBHandleEvent _event =  null ;
				synchronized(this)
				{
					// wait is entered only when the list is empty. If it returns while the list is
					// still empty, remove(0) throws and the catch below starts the loop again.
					// Removing index 0 keeps events in arrival order.
					if(mDBHandleEvents.size() <= 0)
						wait();
					_event = mDBHandleEvents.remove(0);
				}
				// Runs outside the lock, so addEvent callers are not blocked while a database
				// write is in progress.
				doWork(_event);
			}catch(Exception _e)
			{
				// a write that fails ends only itself, not the queue
				_e.printStackTrace();
			}
		}
	}
}
