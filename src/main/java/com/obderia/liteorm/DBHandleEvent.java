/*
 * Describes one queued database request. The handle type picks the operation (save, delete, update
 * or clear table), and the data type says whether doWork in MyIChatDBHelpUtils passes beanobj or
 * beanList to LiteOrm. The object and list constructors fix the data type themselves. The two SQL
 * constructors store a query string and optional where arguments, and they leave the data type at
 * 0.
 */
package com.obderia.liteorm;

import java.util.List;

public class DBHandleEvent
{
	//数据操作事件
	public static final int OBJECT_SAVE = 1 ;
	public static final int OBJECT_DELETE = 2 ;
	public static final int OBJECT_UPDATE = 3 ;
	public static final int CLEAR_TABLE = 4 ;
    public static final int ORDER_ASC = 5 ;
    public static final int ORDER_DESC = 6 ;
	
    //数据类型
    public static final int DATA_OBJ = 7 ;
    public static final int  DATA_ARRAY = 8 ;
    //数据库自定义sql获取List<T>
    public static final int DB_SQL = 9 ;
    //数据单条插入
    public static final int OBJECT_INSERT = 10;
     
    /**
     * Starts at 0, which matches neither DATA_OBJ nor DATA_ARRAY, so an event built by a SQL
     * constructor goes through the inner switches in doWork without touching any bean.
     */
    int nDataType = 0 ;
	
	/**
	 * Data Isbox bean class 
	 */
	public  Class beanclass ;

	/**
	 * Data Isbox bean single object  
	 */
	public  Object beanobj ;
	/**
	 * data Isbox bean list object  
	 */
	public  List<? extends Object>  beanList ;
	
	/**
	 * sql 参数
	 */
	private String mSql = null ;
	
	/**
	 * sql where 参数
	 */
	private String[] strargs = null ;

	
	/**
	 *  事件操作类型 @see OBJECT_SAVE,OBJECT_DELETE,OBJECT_UPDATE,CLEAR_TABLE
	 */
	int nHandleType ;
	
	
	
	/**
	 * 根据sql获取对象时 构造
	 */
	public DBHandleEvent(Class beanclass,String sql ,int handletype)
	{
		this.beanclass = beanclass;
		mSql = sql ;
		nHandleType = handletype ;
	}
		
	/**
	 * 根据复杂的sql获取对象时 构造
	 */
	public DBHandleEvent(Class beanclass,String sql ,String[] sargs ,int handletype)
	{
		this.beanclass = beanclass;
		mSql = sql ;
		strargs = sargs ;
		nHandleType = handletype ;
	}
	
	
	public DBHandleEvent(Class _beanclass,List<? extends Object>  _beanlist ,int _nhandletype,int _ndatatype)
	{
		beanclass = _beanclass ;
		beanList = _beanlist ;
		nHandleType = _nhandletype ;
		// This is always DATA_ARRAY, whatever value is passed as _ndatatype, so doWork reads
		// beanList for this event.
		nDataType = DATA_ARRAY ;
	}
	
   public DBHandleEvent(Class _beanclass,Object _beanobj ,int _nhandletype)
   {
	   beanclass = _beanclass ;
	   beanobj = _beanobj ;
	   nHandleType = _nhandletype ;
	   // Marks the event as single-object, so doWork hands beanobj, not beanList, to LiteOrm.
	   nDataType = DATA_OBJ ;
   }
	
    public String getmSql()
    {
    	return mSql;
    }
    
    
    public String[] getStrargs()
    {
    	return strargs;
    }
   
    
    public Class getBeanclass() {
		return beanclass;
	}

    public int getnDataType()
    {
    	return nDataType ;
    }
    
	public void setBeanclass(Class _beanclass) {
		 beanclass = _beanclass;
	}

	public Object getBeanobj() {
		return beanobj;
	}

	/**
	 * Changes only the payload and keeps the data type set by the constructor, so on a DATA_ARRAY
	 * event doWork still reads beanList.
	 */
	public void setBeanobj(Object _beanobj) {
		 beanobj = _beanobj;
	}

	public int getnHandleType() {
		return nHandleType;
	}

	public void setnHandleType(int _nHandleType) {
		 // Changing the handle type after the event is queued decides which operation doWork runs,
		 // as long as the worker has not taken the event yet.
		 nHandleType = _nHandleType;
	}

	public List<? extends Object> getBeanList() {
		return beanList;
	}


	public void setBeanList(List<Object> beanList) {
		this.beanList = beanList;
	}
}
