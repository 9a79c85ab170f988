package china.mobile.common.util;

import java.util.Iterator;
import java.util.Map;

/**
 * typedef enum   WAVE_FORMAT_X{
 * WAVE_FORMAT_UNKNOWN =0,
 * WAVE_FORMAT_PCM    =1 ,  // PCM原始音频数据
 * WAVE_FORMAT_ADPCM  =2 ,  // ADPCM，有损音频压缩编码格式
 * WAVE_FORMAT_IEEE_FLOAT =3 , //
 * WAVE_FORMAT_ALAW=6, // G711 A率16位样本
 * WAVE_FORMAT_MULAW=7, // G711 μ率16位样本
 * <p>
 * WAVE_FORMAT_MSG723=0x42, // MSG G723.1
 * <p>
 * WAVE_FORMAT_GSM = 161,
 * WAVE_FORMAT_G729 = 162,
 * WAVE_FORMAT_G723 = 163,
 * WAVE_FORMAT_AMR_NB = 177,       // AMR窄带音频数据
 * WAVE_FORMAT_GSM_HR = 178,       // GSM 高效编码 6.5K
 * WAVE_FORMAT_GSMEFR = 179,       // GSM 增强全速率编码 12.2K
 * WAVE_FORMAT_SILK   = 180,       // silk编码
 * WAVE_FORMAT_ADPCM_16K = 181,    // 16K话务机ADPCM压缩
 * WAVE_FORMAT_GSMEFR_XJ = 182,
 * WAVE_FORMAT_AMR_WB = 183,       // AMR宽带音频数据
 * WAVE_FORMAT_ADPCM_FR = 184,     // 用于移动台通话记音存储的全速编码音频，属于话务机专用格式
 * WAVE_FORMAT_HZMV_ALAW = 185,    // 华中多媒体设备ALAW音频格式
 * WAVE_FORMAT_HZSH_SDP_FORMAT = 186, // 话务机一级增强质量编码，用于话务机 c间文件交换
 * WAVE_FORMAT_BJ_RTP_FORMAT = 187,	  // 软编码http传输方式
 * WAVE_FORMAT_VOX_FORMAT = 188,
 * WAVE_FORMAT_QTMV_FORMAT = 189,	// 7202ADPCM格式,单声道，8000KHz
 * WAVE_FORMAT_GSM_HR_SS = 190,
 * WAVE_FORMAT_VOC = 191,          //创新公司VOC文件格式，VOC文件头为26个字节，其标识字符串为：“Creative Voice File\/x1A”
 * WAVE_FORMAT_SZ7K2 = 192,        //话务机7K2数据格式
 * WAVE_FORMAT_193 = 193,          // 预留一些格式给以后扩展用
 * WAVE_FORMAT_194 = 194,
 * WAVE_FORMAT_195 = 195,
 * WAVE_FORMAT_196 = 196,
 * WAVE_FORMAT_197 = 197,
 * WAVE_FORMAT_198 = 198,
 * WAVE_FORMAT_199 = 199,
 * WAVE_FORMAT_200 = 200,
 * WAVE_FORMAT_201 = 201,
 * WAVE_FORMAT_202 = 202,
 * WAVE_FORMAT_203 = 203,
 * WAVE_FORMAT_204 = 204,
 * WAVE_FORMAT_205 = 205,
 * WAVE_FORMAT_206 = 206,
 * WAVE_FORMAT_207 = 207,
 * WAVE_FORMAT_208 = 208,
 * WAVE_FORMAT_209 = 209,
 * WAVE_FORMAT_210 = 210,
 * WAVE_FORMAT_211 = 211,
 * WAVE_FORMAT_212 = 212,
 * WAVE_FORMAT_213 = 213,
 * WAVE_FORMAT_214 = 214,
 * WAVE_FORMAT_215 = 215,
 * WAVE_FORMAT_216 = 216,
 * WAVE_FORMAT_217 = 217,
 * WAVE_FORMAT_218 = 218,
 * WAVE_FORMAT_219 = 219,
 * WAVE_FORMAT_220 = 220,
 * WAVE_FORMAT_221 = 221,
 * WAVE_FORMAT_222 = 222,
 * WAVE_FORMAT_223 = 223,
 * WAVE_FORMAT_224 = 224,
 * WAVE_FORMAT_225 = 225,
 * WAVE_FORMAT_226 = 226,
 * WAVE_FORMAT_227 = 227,
 * WAVE_FORMAT_228 = 228,
 * WAVE_FORMAT_229 = 229,
 * WAVE_FORMAT_230 = 230,
 * WAVE_FORMAT_231 = 231,                 		  // 这里最大是231格式
 * WAVE_FORMAT_SPEEX =0xFF  				  // 自定义speex编码格式
 * }TWAVEFORMAT;
 */
public enum Encoding {
	/**
	 * Values follow the TWAVEFORMAT table above, e.g. WAVE_FORMAT_MSG723 = 0x42 is stored as 66
	 * and SPEEX = 0xFF as 255. Values missing from the table (4, 5, 8 to 65, 232 to 254) have no
	 * constant. E_193 to E_231 are the reserved entries.
	 */
	Unknown(0),                           //未知
	Pcm(1),                                //PCM原始音频数据
	Adpcm(2),                              //ADPCM有损音频编码格式
	IeeeFloat(3),
	ALaw(6),
	MuLaw(7),
	WAVE_FORMAT_MSG723(66),
	Gsm(161),                              //GSM
	G729(162),                             //G729
	G723(163),                             //G723
	AMR_NB(177),                           //AMR窄带音频数据
	GSM_HR(178),                           //GSM高效编码 6.5K
	GSMEFR(179),                           //GSM增强全速编码  12.2K
	SILK(180),                             //SILK编码
	ADPCM_16K(181),                        //16K话务机ADPCM压缩
	GSMEFR_XJ(182),
	AMRWB(183),                            //AMR宽带音频数据
	GSM_FR(184),                           //用于移动台通话记音存储的全速编码音频，属于话务机专用格式
	HZMV_ALAW(185),                        //华中多媒体设备ALAW音频格式
	HZSH_SDP_FORMAT(186),                  //话务机一级增强质量编码，用于话务机 c间文件交换
	BJSS_RTP_FORMAT(187),                  //软编码http传输方式
	VOX_FORMAT(188),
	QTMV_FORMAT(189),                      //7202ADPCM格式，单声道，8000KHZ
	GSM_HR_SS(190),
	VOC(191),                              //创新公司VOC文件
	SZ7K2(192),                            //话务机7K2数据格式
	E_193(193),
	E_194(194),
	E_195(195),
	E_196(196),
	E_197(197),
	E_198(198),
	E_199(199),
	E_200(200),
	E_201(201),
	E_202(202),
	E_203(203),
	E_204(204),
	E_205(205),
	E_206(206),
	E_207(207),
	E_208(208),
	E_209(209),
	E_210(210),
	E_211(211),
	E_212(212),
	E_213(213),
	E_214(214),
	E_215(215),
	E_216(216),
	E_217(217),
	E_218(218),
	E_219(219),
	E_220(220),
	E_221(221),
	E_222(222),
	E_223(223),
	E_224(224),
	E_225(225),
	E_226(226),
	E_227(227),
	E_228(228),
	E_229(229),
	E_230(230),
	E_231(231),
	SPEEX(255);
	
	private int intValue;
	/**
	 * Must keep no initializer: enum constants are constructed before static field initializers
	 * run, so an initializer would replace the map the constructors filled.
	 */
	private static java.util.HashMap<Integer, Encoding> mappings;
	/**
	 * Creates the map lazily on first use, which here is the first constant's constructor. It is
	 * synchronized on the class.
	 */
	private synchronized static java.util.HashMap<Integer, Encoding> getMappings() {
		if (mappings == null) {
			mappings = new java.util.HashMap<>();
		}
		return mappings;
	}
	
	/**
	 * Registers each constant by value; a repeated value would overwrite the earlier entry, and
	 * forValue would return the later constant.
	 */
	private Encoding(int value) {
		this.intValue = value;
		getMappings().put(value, this);
	}
	
	public int getValue() {
		return intValue;
	}
	
	/**
	 * Returns null for any value with no constant, e.g. 4 or 232.
	 */
	public static Encoding forValue(int value) {
		return getMappings().get(value);
	}

	/**
	 * Prints every value and constant pair in HashMap order, not declaration order. mappings is
	 * already filled because referencing the class runs all constructors first.
	 */
	public static void main(String[] args) {
		Iterator<Map.Entry<Integer, Encoding>> it = mappings.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, Encoding> item = it.next();
			System.out.println(String.format("%s:\t%d", item.getValue(), item.getKey()));
		}
	}
}
