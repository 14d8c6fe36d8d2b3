/*
 * Static entry points that chain BLE frame exchanges with an OBU. In the multi-step methods, each
 * step fills a frame in WJVariables through a WJInit.init_* call and sends it with a WJIssue_Ble
 * send_* call. It then reads the reply into another WJVariables buffer and checks its ErrorCode,
 * and a failed step returns before later ones run. Every frame is a shared static buffer, so these
 * calls must not run at the same time, and callers read results from those globals.
 */
package wj.ble.obu.comjar;

import android.os.Handler;
import android.util.Log;

import wj.ble.issuelib.Variables;

public class WJBleCom {
	/**
	 * Fixed at 22 bytes, the length of FrameQuanCunInitRq.UserName; trailing zero bytes fill it
	 * out.
	 */
	public static byte[] UserName = {0x64,0x65,0x6d,0x6f,0x75,0x73,0x65,0x72,0x00,0x00,
        0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};		//充值用户名
    /**
     * Four bytes, the size of FrameQuanCunInitRq.Quancun_Money.
     */
    public static byte[] money = {0x00,0x00,0x03,(byte) 0xe8};
    
    // iCC信息读取：0015\0019\0002
    public static int Detection_OBUInfo(int limitNum) {
    	// getCardInformation is handed Variables.m_cardinfo; only its ServiceCode is checked here,
    	// and any nonzero value gives -1.
    	ServiceStatus lpServiceStatus = wjOBU.getInstance().getCardInformation(Variables.m_cardinfo);
    	if(lpServiceStatus.ServiceCode != 0) {
    		return -1;
    	}
    	return 0;
    }
    
    /**
     * Runs C1/B1, then C5/B4. Transport errors pass through unchanged, a nonzero ErrorCode in B1
     * or B4 gives -1, and any exception gives -1. The finally block sleeps 3 s on every path,
     * early returns included, so each call takes at least 3 seconds.
     */
    public static int ICC_Rechange_Step2() { // 标签充值请求
		int ret;
		try {
			// Frame INIT_C1
			WJInit.init_C1();
			ret = WJIssue_Ble.send_c1_Ble(WJVariables.g_c1_data);
			if (ret != 0)
				return ret;
			ret = WJIssue_Ble.recv_b1_Ble(WJVariables.g_b1_data, 3);
			if (ret != 0)
				return ret;
			if (WJVariables.g_b1_data.ErrorCode != 0)
				return -1;
			// Frame INIT_C5
			WJInit.init_C5();
			ret = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
			if (ret != 0)
				return ret;
			ret = WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data, 2);
			if (ret != 0)
				return ret;
			if (WJVariables.g_b4_data.ErrorCode != 0)
				return -1;
		} catch (Exception e) {
			// 异常时返回 -1
			return -1;
		} finally {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e){
				e.printStackTrace();
			}
		}
		return 0;
	}
    
    public static int getQuanCun_Rq() {
    	return WJIssue_Ble.getQuanCun_Rq_Ble(WJVariables.g_FrameQuanCunRq_data);
    }
    
    public static int setQuanCun_Rs(byte []quancunRandom,byte []quancunDevice,int usetime,int Sts,int RspCode) {
		return WJIssue_Ble.setQuanCun_Rs_Ble(WJVariables.g_FrameQuanCunRs_data,quancunRandom,quancunDevice,usetime,Sts,RspCode);
    }
    
	public static int getQuanCunInit_Rq(byte []quancunRandom,byte []quancunDevice, int usetime,int Sts, int RspCode){
    	return WJIssue_Ble.getQuanCunInit_Rq_Ble(WJVariables.g_FrameQuanInitCunRq_data,quancunRandom,quancunDevice,usetime,Sts,RspCode);
	}
	
	/**
	 * Repeats the C1/B1 step before sending the response frame; unlike ICC_Rechange_Step2 there is
	 * no try block, so exceptions reach the caller.
	 */
	public static int setQuanCunInit_Rs(byte []quancunRandom,byte []quancunDevice,int usetime,int Sts,int RspCode) {
		int ret ;
		// Frame INIT_C1
		WJInit.init_C1();
		ret = WJIssue_Ble.send_c1_Ble(WJVariables.g_c1_data);
		if (ret != 0)
			return ret;
		ret = WJIssue_Ble.recv_b1_Ble(WJVariables.g_b1_data, 3);
		if (ret != 0)
			return ret;
		if (WJVariables.g_b1_data.ErrorCode != 0)
			return -1;
		ret = WJIssue_Ble.setQuanCunInit_Rs_Ble(WJVariables.g_FrameQuanInitCunRs_data,quancunRandom,quancunDevice,usetime,Sts,RspCode);
		return ret;
	}
	
    // C0接口 C1接口 读取标签物理卡信息 C4 C9 B3 组合
    public static int getFrameReadVehInfo_Rq() {
		// Every failure collapses to -1. After C1/B1, a C4 frame with flag 0x01 goes out through
		// send_c9_Ble and its B9 reply is parsed into g_b3_data. save_info runs only after that
		// reply succeeds, and g_c4_data is then refilled with 0x02 for the request frame.
		int ret;
		// Frame INIT_C0
		WJInit.init_C0(0x01);
		// Frame INIT_C1
		WJInit.init_C1();
		ret = WJIssue_Ble.send_c1_Ble(WJVariables.g_c1_data);
		if (ret != 0)
			return -1;
		ret = WJIssue_Ble.recv_b1_Ble(WJVariables.g_b1_data, 3);
		if (ret != 0)
			return -1;
		if (WJVariables.g_b1_data.ErrorCode != 0)
			return -1;
		WJInit.init_C4((byte) 0x01);
		ret = WJIssue_Ble.send_c9_Ble(WJVariables.g_c4_data, 3);
		if (ret != 0)
			return -1;
		ret = WJIssue_Ble.recv_b9_Ble(WJVariables.g_b3_data);
		if (ret != 0)
			return -1;
		if (WJVariables.g_b3_data.ErrorCode != 0)
			return -1;
		WJInit.save_info();
		WJInit.init_C4((byte) 0x02);
		ret = WJIssue_Ble.getFrameReadVehInfo_Rq_Ble(WJVariables.g_frame_readveh_rq, WJVariables.g_c4_data);
		return ret;
	}

    //Recv 获取写入校验信息并写入标签物理卡
	public static int setFrameReadVehInfo_Rs(){
		// Uses g_c4_data as last filled, which getFrameReadVehInfo_Rq leaves at flag 0x02.
		return WJIssue_Ble.setFrameReadVehInfo_Rs_Ble(WJVariables.g_frame_readveh_rs, WJVariables.g_c4_data);
	}
	
	//Recv 获取写入车辆信息
	public static int getWriteSysInfo_Rq(){
		return WJIssue_Ble.getWriteSysInfo_Rq_Ble(WJVariables.g_frame_Writesys_rq);
	}

    //Recv 写入车辆信息进标签物理卡 C4 C9 组合
	public static int setWriteSysInfo_Rs(){
		// Sends the write response, checks the B7 reply in g_b3_data, reads again with a 0x01
		// C4/B9 pair and ends with C5/B4. Errors before the C5 step pass through unchanged; from
		// C5 on they become -1. Returns 0 when all steps succeed.
		int ret;
		ret = WJIssue_Ble.setWriteSysInfo_Rs_Ble(WJVariables.g_frame_Writesys_rs);
		if (ret != 0)
			return ret;
		ret = WJIssue_Ble.recv_b7_Ble(WJVariables.g_b3_data);
		if (ret != 0)
			return ret;
		if (WJVariables.g_b3_data.ErrorCode != 0)
			return -1;
		WJInit.save_info();
		WJInit.init_C4((byte) 0x01);
		ret = WJIssue_Ble.send_c9_Ble(WJVariables.g_c4_data, 3);
		if (ret != 0)
			return ret;
		ret = WJIssue_Ble.recv_b9_Ble(WJVariables.g_b3_data);
		if (ret != 0)
			return ret;
		if (WJVariables.g_b3_data.ErrorCode != 0)
			return -1;
		WJInit.save_info();
		WJInit.init_C5();
		ret = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
		if (ret != 0)
			return -1;
		ret = WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data, 3);
		if (ret != 0)
			return -1;
		if (WJVariables.g_b4_data.ErrorCode != 0)
			return -1;
		return ret;
	}
	
	public static int SendFlashCount(Handler handler, int fd, int FlashID, int mark){
		int	ret;
		// The return value tells the failing step apart: a C16 send error passes through, and the
		// three closing steps give -3, -4 and -5.
		ret = WJIssue_Ble.send_c16_Ble(fd, FlashID, mark);
		if (ret != 0){
			Log.v("fl", "5");
			return ret;}
		// A receive result of 0 returns at once; only a nonzero B16 result leads to the C5/B4
		// closing exchange.
		ret = WJIssue_Ble.recv_b16_Ble(mark);
		if (ret == 0)
			return 0;
		//B4_ACK
		WJInit.init_C5();
		ret = WJIssue_Ble.send_c5_Ble(WJVariables.g_c5_data);
		if(ret != 0)
			return -3;
		ret = WJIssue_Ble.recv_b4_Ble(WJVariables.g_b4_data, 3);
		if(ret != 0)
			return -4;
		if(WJVariables.g_b4_data.ErrorCode != 0)
			return -5;
		return 0;
	}	
}
