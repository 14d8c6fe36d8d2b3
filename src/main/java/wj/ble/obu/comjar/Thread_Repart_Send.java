/*
 * A background thread that resends one buffered packet over BLE until a write returns 0 or the
 * retry limit is reached. The buffer, length, armed flag and attempt count are static, so
 * setDataBuf on any instance arms the loop of the running thread.
 */
package wj.ble.obu.comjar;

import android.util.Log;

public class Thread_Repart_Send extends Thread {

	public static int m_nSendStatus = 0;				//发送重传状态　0:不用发送重传 1:需要发送重传
	public static int m_nSendTimes = 0;				//发送重传的次数	
	public static int m_nDataBufLen = 0;				//重传的数据的数据长度

	public static int nDlayTimes;
	public static byte[]  m_DataBuf = new byte[256];	//重传的数据的数据内容

	 
	/**
	 * Returns 3 if either array is null, 1 for different lengths, 2 at the first differing byte,
	 * and 0 when every byte matches.
	 */
	public static  int  Cmp2byta(byte a[], byte b[]) 
	  { 
	    if (a == null || b == null) 
	      return 3; 
	    if (a.length != b.length) 
	    {
	      System.out.print("两个数组不相等");
	      return 1;
	    }
	      
	    for (int i = 0; i < a.length; i++)
	    { 

	      if (a[i] != b[i]) 
	      {
	    	  System.out.print("两个数组不相等");
	    	  return 2;
	      }
	      
	    }
	    System.out.println("两个数组相等");
	    return 0; 
	  }
	
	public int	setDataBuf(byte[] DataBuf,int nLenData)
	{
		// nLenData must fit the 256-byte buffer. A length of 0 disarms resending; any other length
		// resets the count and arms it.
		for(int i = 0; i < nLenData; i++)
		{
			m_DataBuf[i] = DataBuf[i];
		}
		
		m_nDataBufLen = nLenData;
		
		if(nLenData == 0) 
			m_nSendStatus = 0;
		else 
		{
			m_nSendTimes = 0;
			m_nSendStatus = 1;
		}
		
		return 0;
	}
	
	public void run()
	{
		while(true)
		{
			try {
				Thread.sleep(1);
				nDlayTimes++;
				
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			nDlayTimes = 0;

			if(m_nSendStatus != 1) { continue; }//等待数据
			
			

			// Only failed writes are counted, so six failures push the count to 6 and resending
			// stops.
			if(m_nSendTimes > 5) 
			{ 
				m_nSendStatus = 0;
			  continue;
			}
			
			
			

			 byte[] DataBuf = new byte[m_nDataBufLen];
			for(int i = 0; i < m_nDataBufLen; i++) DataBuf[i] = m_DataBuf[i];

			
			bleService bleService = new bleService() ;
			int sure = bleService.writeRXCharacteristic(DataBuf);
			if(sure == 0)
			{
				m_nSendStatus = 0;
				continue;
			}
			else
			{
				Log.v("laizhibodsb", "sure:" + sure);
			  m_nSendTimes++;
			}
		}
	}

}
