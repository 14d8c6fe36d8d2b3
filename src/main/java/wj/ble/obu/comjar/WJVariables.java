/*
 * Central store of process-wide static state for the BLE OBU issuing flow: link-state and result
 * constants, the current connection state, Android Bluetooth handles, one preallocated object per
 * request and reply frame type, and photo and lock status. Every field is static, so all callers
 * read and write the same single copy. Frame objects are built once when the class loads and are
 * reused for every exchange, not reallocated. The semaphore at the end is the shared point where
 * threads can wait on each other.
 */
package wj.ble.obu.comjar;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class WJVariables {
    public static final String TAG = "OBU_BLUE_ISSUE"; 							//TAG
    public static final int STATE_DISCONNECTED = 0;		           				//连接断开
    public static final int STATE_CONNECTING = 1;			        			//正在连接
    public static final int STATE_CONNECTED = 2;			            		//连接

    public static final int STATE_OFF = 10;

    /**
     * The UART_PROFILE pair (20, 21) is the scheme mState starts in, not the 0-2 STATE_* group
     * above.
     */
    public static final int UART_PROFILE_CONNECTED  = 20;          //蓝牙连接上
    public static final int UART_PROFILE_DISCONNECTED = 21;	       //蓝牙断开连接

    /**
     * REQUEST_ENABLE_BT reuses the value 2, the same as STATE_CONNECTED, so a value only has
     * meaning within the group it came from.
     */
    public static final int REQUEST_ENABLE_BT = 2;
    public static final int REQUEST_SELECT_DEVICE = 1;
    
    /**
     * Starts as UART_PROFILE_DISCONNECTED (21). Before any connection event, a comparison with
     * STATE_DISCONNECTED (0) would not match even though the link is down.
     */
    public static int    mState = UART_PROFILE_DISCONNECTED;

    public static int CUR_OPERATED = 1;
    public static int state_flag = 1;
    
    /**
     * Null until some code assigns it, so any call through it before then throws
     * NullPointerException.
     */
    public static bleService mService = null;
    
    public final static int RF_POWEROFF = 0;
    public final static int RF_POWERON = 1;
    
    public static Uri imageuri = null;          /* 照片保存地址URI */
    public static String strPhotoName = ""; 	/* 照片文件名 */
	
	/**
	 * scanstate and mfirst_ON have no initializer and read as the int default 0, and devid reads
	 * as null, until they are set.
	 */
	public static int 			scanstate;                                   //蓝牙是否打开
    public static String 		devid;                                       //连接蓝牙模拟得到的ID
    public static int 			mfirst_ON;                                   //连接蓝牙模拟标志

    /**
     * Request frames (C*) and reply frames (B*) are each allocated once here. Filling one
     * overwrites whatever the previous exchange left in it, so its contents must be used before
     * the next exchange of that type reuses the object.
     */
    public static WJGlobalVar.PROG_COMM_C0     g_c0_data = new WJGlobalVar.PROG_COMM_C0();            //同步请求数据结发送BLE设备
    public static WJGlobalVar.PROG_COMM_C1     g_c1_data = new WJGlobalVar.PROG_COMM_C1();			  //设备信息请求 发送/接收BLE设备
    public static WJGlobalVar.PROG_COMM_C2     g_c2_data = new WJGlobalVar.PROG_COMM_C2();            //设备授权请求 发送/接收BLE设备
    public static WJGlobalVar.PROG_COMM_C3     g_c3_data = new WJGlobalVar.PROG_COMM_C3();            //21文件读取请求 发送BLE设备
    public static WJGlobalVar.PROG_COMM_C4     g_c4_data = new WJGlobalVar.PROG_COMM_C4();            //0F读取请求     发送BLE设备
    public static WJGlobalVar.PROG_COMM_C5     g_c5_data = new WJGlobalVar.PROG_COMM_C5();            //发行写账户指令 发送BLE设备
    public static WJGlobalVar.PROG_COMM_C6     g_c6_data = new WJGlobalVar.PROG_COMM_C6();            //发行写车辆指令 发送BLE设备
    public static WJGlobalVar.PROG_COMM_C8     g_c8_data = new WJGlobalVar.PROG_COMM_C8();            //上传车辆检测结果
    public static WJGlobalVar.PROG_COMM_B0     g_b0_data = new WJGlobalVar.PROG_COMM_B0();            //同步应答数据结发送BLE设备
    public static WJGlobalVar.PROG_COMM_B1     g_b1_data = new WJGlobalVar.PROG_COMM_B1();            //设备信息回复   发送/接收BLE设备
    public static WJGlobalVar.PROG_COMM_B2     g_b2_data = new WJGlobalVar.PROG_COMM_B2();            //设备授权回复   发送/接收BLE设备
    public static WJGlobalVar.PROG_COMM_B3     g_b3_data = new WJGlobalVar.PROG_COMM_B3();            //02文件读取回复 发送BLE设备
    public static WJGlobalVar.PROG_COMM_B3LIST g_b3list_data = new WJGlobalVar.PROG_COMM_B3LIST();    //02文件读取回复 发送BLE设备
    public static WJGlobalVar.PROG_COMM_B4     g_b4_data = new WJGlobalVar.PROG_COMM_B4();            //0F读取回复     发送BLE设备

    public static WJGlobalVar.PROG_COMM_DATA   g_rec_data = new WJGlobalVar.PROG_COMM_DATA();         //发送BLE设备
    /**
     * Fixed 30-byte shared array. Writing past index 29 throws ArrayIndexOutOfBoundsException, and
     * every user shares the same storage.
     */
    public static byte[] txValue = new byte[30];  							  //猜测为发送接收包的Buffer

    public static WJGlobalVar.FrameQuanCunRq g_FrameQuanCunRq_data = new WJGlobalVar.FrameQuanCunRq();  
    public static WJGlobalVar.FrameQuanCunRs g_FrameQuanCunRs_data = new WJGlobalVar.FrameQuanCunRs();  

    public static WJGlobalVar.FrameQuanCunInitRq g_FrameQuanInitCunRq_data = new WJGlobalVar.FrameQuanCunInitRq();
    public static WJGlobalVar.FrameQuanCunInitRs g_FrameQuanInitCunRs_data = new WJGlobalVar.FrameQuanCunInitRs();

    public static WJGlobalVar.FrameReadVehInfoRq g_frame_readveh_rq = new WJGlobalVar.FrameReadVehInfoRq();    
    public static WJGlobalVar.FrameReadVehInfoRs g_frame_readveh_rs = new WJGlobalVar.FrameReadVehInfoRs();    

    public static WJGlobalVar.FrameWriteSysInfoRq g_frame_Writesys_rq = new WJGlobalVar.FrameWriteSysInfoRq();
    public static WJGlobalVar.FrameWriteSysInfoRs g_frame_Writesys_rs = new WJGlobalVar.FrameWriteSysInfoRs();
    
    public static WJGlobalVar.loadCreditGetMac1Ret g_loadCreditGetMac1Ret = new WJGlobalVar.loadCreditGetMac1Ret();    
    public static WJGlobalVar.CardConsumeRecordListRet g_RecordListRet = new WJGlobalVar.CardConsumeRecordListRet();   //消费记录列表

    public static WJStructs.PKG_DATA g_pkg_data = new WJStructs.PKG_DATA();
    public static WJStructs.PKG_ICCINFO_DATA g_pkg_iccinfo_data = new WJStructs.PKG_ICCINFO_DATA();

    public static int iletFlag = 0;    
	/**
	 * SE_type, BST_flag and g_run_mode have no initializer, so they start at 0 until assigned.
	 */
	public static int SE_type;   //判断SE类型
	public static int BST_flag;
	public static byte g_run_mode;  					/*标签当前的运行模式*/	
	
	/************************************/
    /*-蓝牙连接失败时刷新界面标志-**/
	public static int timeout_flag = 0;      
    
    //定义消息类型宏
    public static final int SUCCESS= 0;            //正确返回
    /**
     * Result codes are SUCCESS 0, EXEC_SUCCESS 1 and TIME_OUT 3; no code in this group has the
     * value 2.
     */
    public static final int EXEC_SUCCESS = 1;      //联机命令，修改设置命令
    public static final int TIME_OUT = 3;          //连接超时

    public static BluetoothAdapter mBluetoothAdapter = null;				 	 //android 本机适配器 对象
    public static BluetoothDevice  mDevice = null;						 	     //其他蓝牙设备 对象
    public static String  mBluetoothDeviceAddress = null;                      //蓝牙MAC地址
    /**
     * mBluetoothGatt and mBluetoothManager have no initializer, so they start as null, the same as
     * the fields set to null explicitly above.
     */
    public static BluetoothGatt    mBluetoothGatt;  
	public static BluetoothManager mBluetoothManager;
	
	/**
	 * mBtAdapter is a separate field from mBluetoothAdapter even though both have the same type,
	 * so assigning one leaves the other unchanged.
	 */
	public static BluetoothAdapter mBtAdapter; 								 //创建蓝牙适配器
    
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 透传：二代证读卡相关
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static int UploadInfoReturnFlag = 0;
    
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ReadObuInfo相关
	//////////////////////////////////////////////////////////////////////////////////////////////////////////            
	public static final int READ_CPUCARD_FILE_0002 = 0X02;                    
	/**
	 * File IDs are written in hex, so 0X12 is 18 decimal and 0X15 is 21; compare or print them in
	 * hex to match the suffixes in the names.
	 */
	public static final int READ_CPUCARD_FILE_0012 = 0X12;
	public static final int READ_CPUCARD_FILE_0015 = 0X15;
	public static final int READ_CPUCARD_FILE_0016 = 0X16;
	public static final int READ_CPUCARD_FILE_0018 = 0X18;
	public static final int READ_CPUCARD_FILE_0019 = 0X19;
	/**
	 * READ_CPUCARD_FILE_ALL is 0xFF (255), well clear of the single-file IDs, which run from 0x02
	 * to 0x19.
	 */
	public static final int READ_CPUCARD_FILE_ALL = 0Xff;    
	
    /**
     * Both start at -1 rather than the int default 0.
     */
    public static int random1 = -1;                    /*随机数,服务器生成的随机数*/
    public static int random2 = -1;                    /*随机数,手机生成的随机数*/
    /**
     * The two program strings are plain mutable statics, not final, so any code can replace them
     * at runtime.
     */
    public static String strProgram = "Wanji_BLEISSUE_APP for Android";                        /*标签中程序名称*/
    public static String strProgram_Version = "Wanji_bleapp 1.0.150410 for Android";            /*标签当前的程序版本*/
    
    /**************下面为控制行车记录仪相关的变量设定*******************/
    public static final int STATUS_NOTPHOTOED = 1;             /*未拍照*/
    public static final int STATUS_HAVPHOTOED = 2;             /*已经拍照，但没有上传照片*/
    public static final int STATUS_HAVUPLOAD = 3;              /*已经上传照片*/
    /**
     * No initializer, so the lock state reads as 0 until set.
     */
    public static int isLock;                                  /*标签锁车状态设置*/
    public static ArrayList<String> TwoVideoContain = new ArrayList<String>();      /*保存前两个视频*/
    /**
     * Raw ArrayList, so it accepts elements of any type, and reading an element back needs a cast.
     */
    public static ArrayList DateList = new ArrayList();
    /**
     * Created with zero permits, so the first acquire() blocks until some thread calls release().
     * Each release lets exactly one waiting acquire proceed.
     */
    public static Semaphore semWait = new Semaphore(0);   //信号量   
    
}
