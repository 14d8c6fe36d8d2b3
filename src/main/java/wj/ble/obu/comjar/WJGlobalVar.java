/*
 * Plain frame structures for the OBU protocol, held as nested static classes with public byte
 * fields and fixed-size arrays allocated when each object is built. Nothing here encodes or
 * decodes bytes, so each array size only sets the most bytes that field can carry. Frame fields
 * are Java bytes, which are signed, so values above 127 read as negative unless masked with &
 * 0xFF.
 */
package wj.ble.obu.comjar;

public class WJGlobalVar {
    //帧模块
    public static final int ICC_0002_LEN = 4; 				//类型和状态
    /**
     * Files 0015 and 0019 share a length of 43 bytes, the same row size as
     * CardConsumeRecordListRet.m_FileContent.
     */
    public static final int ICC_0015_LEN = 43;  			//发卡方标识
    public static final int ICC_0019_LEN = 43;  			//车辆信息

    //通用帧结构
    public static class PROG_COMM_DATA{
        /**
         * len and len0 are signed bytes: a length of 200 stored here reads as -56, so use len &
         * 0xFF before indexing. The 256-byte buffers fit any length from 0 to 255.
         */
        public byte  len;           	//帧数据长度
        public byte  sendbuf[];     	//发送帧数据缓存
        public byte	 FileContent[];		//接受帧数据缓存
        public byte  len0;          	//接收帧长度
        public PROG_COMM_DATA(){
            sendbuf = new byte[256];
			FileContent = new byte[256];
        }
    }

    // 以帧为单位的指令结构

    //C0 帧结构 初始化帧结构
    public static class PROG_COMM_C0
    {
        /**
         * Nine single bytes plus UnixTime[4] and Reserved[2] add up to 15 bytes.
         */
        public byte RSCTL;
        public byte CMDType;
        public byte run_mode;
        public byte RFPower;
        public byte PHYChannelID;
        public byte PSAMPower;
        public byte TxPower;
        public byte CRCMode;
        public byte BSTInterval;
        public byte UnixTime[];
        public byte Reserved[];
        public PROG_COMM_C0(){
            UnixTime = new byte[4];
            Reserved = new byte[2];
        }
    }

    //B0 帧结构 远程升级包传输响应帧
    public static class PROG_COMM_B0
    {
        /**
         * Three single bytes and arrays of 2, 2, 2 and 10 bytes total 19.
         */
        public byte RSCTL;
        public byte FrameType;
        public byte RSUStatus;
        public byte RSUManuID[];
        public byte RSUID[];
        public byte RSUVersion[];
        public byte Reserved[];
        public PROG_COMM_B0(){
            RSUManuID = new byte[2];
            RSUID = new byte[2];
            RSUVersion = new byte[2];
            Reserved = new byte[10];
        }
    }

    //C1 帧结构 初始化帧结构
    public static class PROG_COMM_C1
    {
        /**
         * Three single bytes plus 25 reserved make 28.
         */
        public byte RSCTL;
        public byte CMDType;
        public byte ObuInitMode;
        public byte Reserved[];
        public PROG_COMM_C1(){
            Reserved = new byte[25];
        }
    }

    //B1 帧结构 初始化帧响应帧结构
    public static class PROG_COMM_B1
    {
        /**
         * WJBleCom checks ErrorCode after each B1 receive, and nonzero fails the step. The header
         * fields total 35 bytes (5 single, arrays 8+8+4+4+6); FileContent_ICCInfo adds a separate
         * 100-byte buffer.
         */
        public byte RSCTL;
        public byte FrameType;
        public byte ErrorCode;
        public byte ContractType;
        public byte ContractVersion;
        public byte [] ContractProvider;
        public byte [] ContractSerialNumber;
        public byte [] ContractSignedDate;
        public byte [] ContractExpiredDate;
        public byte [] Reserved;
        public byte [] FileContent_ICCInfo;
        public PROG_COMM_B1(){
            ContractProvider            = new byte[8];
            ContractSerialNumber        = new byte[8];
            ContractSignedDate          = new byte[4];
            ContractExpiredDate         = new byte[4];
            Reserved                    = new byte[6];
            FileContent_ICCInfo         = new byte[100];
        }
    }

    //C2 帧结构 建链及密钥协商帧结构
    public static class PROG_COMM_C2
    {
        /**
         * Four single bytes, an 8-byte Contractsn and 5 reserved bytes give 17.
         */
        public byte RSCTL;
        public byte CMDType;
        public byte KCType;
        public byte TCType;
        public byte Contractsn[];
        public byte Reserved[];

        public PROG_COMM_C2(){
            Contractsn = new byte[8];
            Reserved = new byte[5];
        }
    }

    //B2 帧结构 建链及密钥协商帧响应帧结构
    public static class PROG_COMM_B2
    {
        /**
         * Three single bytes plus 5 reserved give 8.
         */
        public byte RSCTL;
        public byte FrameType;
        public byte ErrorCode;
        public byte Reserved[];

        public PROG_COMM_B2(){
            Reserved = new byte[5];
        }
    }

    //C3 帧结构 标签重写请求帧结构
    public static class PROG_COMM_C3
    {
        /**
         * Holds up to 10 files: DIDnFID, Offset and Length keep one byte per file index, and
         * FileContent keeps one 100-byte row per file. An 11th file or a file over 100 bytes would
         * throw ArrayIndexOutOfBoundsException.
         */
        public byte RSCTL;
        public byte CMDType;
        public byte PsamDisperse;
        public byte NumOfFiles;
        public  byte DIDnFID[];
        public  byte Offset[];
        public  byte Length[];
        public byte FileContent[][];
        public PROG_COMM_C3(){
            DIDnFID     = new byte[10];
            Offset      = new byte[10];
            Length      = new byte[10];
            FileContent = new byte[10][100];
        }
    }

    //B3 帧结构 标签重写请求响应帧结构
    public static class PROG_COMM_B3
    {
        public byte RSCTL;
        public byte FrameType;
        public byte ErrorCode;
        public byte NumOfFiles;
        public byte Length[];
        public byte FileContent[][];
        public PROG_COMM_B3(){
            Length                = new byte[10];
            FileContent             = new byte[10][100];
        }

        /**
         * Zeroes fields in place and keeps the same arrays (10 length bytes and 10 × 100 = 1000
         * content bytes), so references held elsewhere stay valid and then see zeros.
         */
        public void clearInfo(){
            int i,j;
            RSCTL=0;
            FrameType=0;
            ErrorCode=0;
            NumOfFiles=0;
            for(i=0;i<Length.length;i++){
                Length[i]=0;
            }
            for(i=0;i<FileContent.length;i++){
                for(j=0;j<FileContent[i].length;j++){
                    FileContent[i][j]=0;
                }
            }
        }
    }

    //B3 帧结构 多文件响应帧结构
    public static class PROG_COMM_B3LIST
    {
        /**
         * Same fields as PROG_COMM_B3, but FileContent has 50 rows while Length keeps 10 entries.
         */
        public byte RSCTL;
        public byte FrameType;
        public byte ErrorCode;
        public byte NumOfFiles;
        public byte Length[];
        public byte FileContent[][];
        public PROG_COMM_B3LIST(){
            Length                = new byte[10];
            FileContent             = new byte[50][100];
        }

        /**
         * Zeroes 50 × 100 = 5000 content bytes plus the 10 length bytes, keeping the same arrays.
         */
        public void clearInfo(){
            int i,j;
            RSCTL=0;
            FrameType=0;
            ErrorCode=0;
            NumOfFiles=0;
            for(i=0;i<Length.length;i++){
                Length[i]=0;
            }
            for(i=0;i<FileContent.length;i++){
                for(j=0;j<FileContent[i].length;j++){
                    FileContent[i][j]=0;
                }
            }
        }
    }
    //C4 帧结构 文件读写帧结构
    public static class PROG_COMM_C4
    {
        /**
         * Like PROG_COMM_C3 without FileContent; there are at most 10 file entries, one index per
         * file in each array.
         */
        public byte RSCTL;
        public byte CMDType;
        public byte C4Flag;
        public byte NumOfFiles;
        public  byte DIDnFID[];
        public  byte Offset[];
        public  byte Length[];
        public PROG_COMM_C4(){
            DIDnFID     = new byte[10];
            Offset      = new byte[10];
            Length      = new byte[10];
        }
    }

    //B4 帧结构 ACK 帧
    public static class PROG_COMM_B4
    {
        /**
         * Only three bytes and no arrays, so no constructor is needed; the fields start at 0 by
         * Java default.
         */
        public byte RSCTL;
        public byte FrameType;
        public byte ErrorCode;
    }

    //B5 帧结构
    public static class PROG_COMM_B5
    {
        public byte RSCTL;
        public byte FrameType;
        public byte ErrorCode;
        /**
         * Length is one signed byte, while MAC is fixed at 8 bytes.
         */
        public byte Length;
        public byte MAC[];
        public PROG_COMM_B5(){
            MAC = new byte[8];
        }
    }

    //C5 帧结构 结束指令帧
    public static class PROG_COMM_C5
    { 
        /**
         * Three single bytes plus 5 reserved give 8.
         */
        public byte RSCTL;
        public byte CMDType;
        public byte SetMMIMode;
        public byte Reserved[];
        public PROG_COMM_C5(){
            Reserved = new byte[5];
        }
    }

    //C8 帧结构 车道状态通知
    public static class PROG_COMM_C8
    {
        /**
         * Five single bytes plus arrays of 4+2+4+6+2+4+8 give 35. The constructor allocates in a
         * different order than the fields are declared, which has no effect because nothing here
         * serializes them.
         */
        public byte lane_code;
        public  byte Datetime[];
        public byte vehicle_state;
        public byte psamid[];
        public byte Tr_SN[];
        public  byte station_code[];
        public byte mac_check_info;
        public byte balance[];
        public byte key_version;
        public byte Obu_Tr_SN[];
        public byte tac[];
        public byte battery;

        public PROG_COMM_C8(){
            Datetime     = new byte[4];
            station_code      = new byte[2];
            Tr_SN      = new byte[4];
            psamid      = new byte[6];
            balance      = new byte[2];
            Obu_Tr_SN      = new byte[4];
            tac      = new byte[8];
        }
    }

    //C6 帧结构 升级包传输帧
    public static class PROG_COMM_C6
    {
        /**
         * Content holds 255 bytes, the largest value an unsigned Length can give; read it as
         * Length & 0xFF, since 255 stored in a byte reads -1.
         */
        public byte Length;        		//数据的长度
        public byte Content[];

        public PROG_COMM_C6(){
            Content = new byte[255];
        }
    }

    //C8 C9 16 19 帧结构 标签信息通用格式
    public static class FrameReadVehInfoRq
    {
        /**
         * The fields total 64 bytes: 3 single bytes, then 6+4+4+3+8+8+16+12. TimeStamp[8] and
         * FingerMark[16] recur in each Frame* class below.
         */
        public byte FrameLen;
        public byte FrameType;
        public byte OBUContractVersion;
        public byte TerminalNO[];
        public byte AdminNO[];
        public byte TerminalTradeNO[];
        public byte FillBytes[];
        public byte OBUContractSerialNO[];
        public byte TimeStamp[];
        public byte FingerMark[];
        public byte ExtendInformation[];

        public FrameReadVehInfoRq(){
            TerminalNO   = new byte[6];
            AdminNO      = new byte[4];
            TerminalTradeNO  = new byte[4];
            FillBytes    = new byte[3];
            OBUContractSerialNO   = new byte[8];
            TimeStamp    = new byte[8];
            FingerMark   = new byte[16];
            ExtendInformation = new byte[12];
        }
    }

    //B9  17 帧结构 读取标签校验信息响应帧及读取标签内容响应
    public static class FrameReadVehInfoRs
    {
        /**
         * Four single bytes plus 4+8+8+16+8 give 48.
         */
        public byte FrameLen;
        public byte FrameType;
        public byte ResponseCode;
        public byte FillByte;
        public byte TerminalTradeNO[];
        public byte TradeRandomNumber[];
        public byte TimeStamp[];
        public byte FingerMark[];
        public byte ExtendInformation[];

        public FrameReadVehInfoRs(){
            TerminalTradeNO  = new byte[4];
            TradeRandomNumber    = new byte[8];
            TimeStamp    = new byte[8];
            FingerMark   = new byte[16];
            ExtendInformation = new byte[8];
        }
    }

    //B7  C7 帧结构 C7 请求电子标签校验信息写入帧及请求电子标签写入帧
    public static class FrameWriteSysInfoRq
    {
        /**
         * Two single bytes plus 6+4+4+8+8+72+4+8+16+12 = 142 give 144; EncryptedVehInfo is the
         * largest field at 72.
         */
        public byte FrameLen;
        public byte FrameType;
        public byte TerminalNO[];
        public byte AdminNO[];
        public byte TerminalTradeNO[];
        public byte TradeRandomNumber[];
        public byte CopherDecentGene[];
        public byte EncryptedVehInfo[];
        public byte RandomNumber[];
        public byte TimeStamp[];
        public byte FingerMark[];
        public byte ExtendInformation[];

        public FrameWriteSysInfoRq(){
            TerminalNO   = new byte[6];
            AdminNO      = new byte[4];
            TradeRandomNumber    = new byte[8];
            TerminalTradeNO  = new byte[4];
            CopherDecentGene   = new byte[8];
            EncryptedVehInfo   = new byte[72];
            RandomNumber = new byte[4];
            TimeStamp    = new byte[8];
            FingerMark   = new byte[16];
            ExtendInformation = new byte[12];
        }
    }

    //B8 帧结构
    public static class FrameWriteSysInfoRs
    {
        /**
         * Five single bytes, with FillByte1 placed between DecryptionVehInfo and TimeStamp, plus
         * 4+18+2+59+8+16+16 = 123 make 128.
         */
        public byte FrameLen;
        public byte FrameType;
        public byte ResponseCode;
        public byte FillByte;
        public byte TerminalTradeNO[];
        public byte WriteSysInfoCommand[];
        public byte FillBytes[];
        public byte DecryptionVehInfo[];
        public byte FillByte1;
        public byte TimeStamp[];
        public byte FingerMark[];
        public byte ExtendInformation[];

        public FrameWriteSysInfoRs(){
            TerminalTradeNO           = new byte[4];
            WriteSysInfoCommand     = new byte[18];
            FillBytes                = new byte[2];
            DecryptionVehInfo         = new byte[59];
            TimeStamp                = new byte[8];
            FingerMark                = new byte[16];
            ExtendInformation          = new byte[16];
        }
    }

    //BA CA CB    帧结构 圈存初始化获取信息及协商密钥响应帧
    public static class FrameQuanCunInitRq
    {
        /**
         * 2 + 22+4+4+8+16+8 = 64 bytes; UserName and Quancun_Money match the 22- and 4-byte arrays
         * WJBleCom.UserName and WJBleCom.money.
         */
        public byte FrameLen;
        public byte FrameType;
        public byte UserName[];
        public byte FillBytes[];
        public byte Quancun_Money[];
        public byte TimeStamp[];
        public byte FingerMark[];
        public byte ExtendInformation[];

        public FrameQuanCunInitRq(){
            UserName            = new byte[22];
            FillBytes           = new byte[4];
            Quancun_Money       = new byte[4];
            TimeStamp            = new byte[8];
            FingerMark            = new byte[16];
            ExtendInformation           = new byte[8];
        }
    }

    //圈存初始化响应帧
    public static class FrameQuanCunInitRs
    {
        /**
         * Three single bytes plus 5+8+8+16+8 give 48.
         */
        public byte FrameLen;
        public byte FrameType;
        public byte ResponseCode;
        public byte FillBytes[];
        public byte TerminalNO[];
        public byte TimeStamp[];
        public byte FingerMark[];
        public byte ExtendInformation[];

        public FrameQuanCunInitRs(){
            FillBytes           = new byte[5];
            TerminalNO          = new byte[8];
            TimeStamp            = new byte[8];
            FingerMark            = new byte[16];
            ExtendInformation           = new byte[8];
        }
    }

    //圈存初始化获取公共信息加密执行传输帧    FC F5 帧结构 BC 圈存数据结构类似
    public static class FrameQuanCunRq
    {
        /**
         * Two single bytes plus 2+4+8+8+8+16+8 give 56.
         */
        public byte FrameLen;
        public byte FrameType;
        public byte QuancunTradeNo[];
        public byte BogusRandNumber[];
        public byte OneDispersed[];
        public byte TwoDispersed[];
        public byte TimeStamp[];
        public byte FingerMark[];
        public byte ExtendInformation[];

        public FrameQuanCunRq(){
            QuancunTradeNo      = new byte[2];
            BogusRandNumber      = new byte[4];
            OneDispersed      = new byte[8];
            TwoDispersed         = new byte[8];
            TimeStamp               = new byte[8];
            FingerMark            = new byte[16];
            ExtendInformation    = new byte[8];
        }
    }

    //圈存初始化获取公共信息响应帧      FD F6 响应帧    圈存数据响应帧类似
    public static class FrameQuanCunRs
    {
        /**
         * Same shape as FrameQuanCunInitRs with PassKey in place of TerminalNO, also 48 bytes.
         */
        public byte FrameLen;
        public byte FrameType;
        public byte ResponseCode;
        public byte FillBytes[];
        public byte PassKey[];
        public byte TimeStamp[];
        public byte FingerMark[];
        public byte ExtendInformation[];

        public FrameQuanCunRs(){
            FillBytes      = new byte[5];
            PassKey      = new byte[8];
            TimeStamp     = new byte[8];
            FingerMark         = new byte[16];
            ExtendInformation           = new byte[8];
        }
    }


    //BC 帧结构
    public static class CardConsumeRecordListRet
    {
        /**
         * No access modifier, so only code in wj.ble.obu.comjar can reach m_num and m_FileContent;
         * 50 rows × 43 bytes = 2150 bytes.
         */
        byte m_num;
        byte m_FileContent[][];

        public CardConsumeRecordListRet(){
            m_FileContent = new byte[50][43];
        }
    }

    //BE 帧结构 圈存数据结构类似
    public static class loadCreditGetMac1Ret
    {
        /**
         * Arrays are created with the object, so there is no constructor; 10+4+8+4+10+2 = 38
         * bytes, package-private like CardConsumeRecordListRet.
         */
        byte[] a_cid = new byte[10];
        byte[] a_pt = new byte[4];
        byte[] a_rnd = new byte[8];
        byte[] a_cbb = new byte[4];
        byte[] a_m1 = new byte[10];
        byte[] a_on = new byte[2];

    }
}
