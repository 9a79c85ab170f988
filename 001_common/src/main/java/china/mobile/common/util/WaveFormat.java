package china.mobile.common.util;

/**
 * Holds the fields of a WAV fmt chunk. WaveHeader reads them to build a 44-byte header, or fills
 * them when it parses one.
 */
public class WaveFormat {
    private short bitsPerSample;
    private short channels;
    private int sampleRate;
    /**
     * The constructors derive this from channels and bitsPerSample. CreateCustomFormat,
     * setBlockAlign or a parsed fmt chunk may set it otherwise. WaveHeader.getSampleCounts divides
     * by it.
     */
    private short blockAlign = 1; //一个采样多个声道的字节数
    private short extraSize;
    
    private int  waveFormatEncoding; //waveFormatTag 编码格式

    /***
     * 16000采样率, 16位深度, 1单声道
     */
    public WaveFormat()
    {
        this( 16000, 16, 1 );
    }
    /**
     *  
     * @param “sampleRate” 采样率
     * @param “channels” 声道数
     */
    public WaveFormat( int sampleRate, int channels )
    {
        this( sampleRate, 16, channels );
    }
    /**
     *  
     * @param “sampleRate” 采样率
     * @param “bitsPerSample” 采样深度
     * @param “channels”  声道数
     */
    public WaveFormat( int sampleRate, int bitsPerSample, int channels )
    {
        this( sampleRate, bitsPerSample, channels, Encoding.Pcm.getValue() );
    }
    /**
     *  
     * @param “sampleRate”采样率
     * @param “bitsPerSample”采样深度
     * @param “channels” 声道数
     * @param “encoding” 编码格式(wave audio file format)
     */
    public WaveFormat( int sampleRate, int bitsPerSample, int channels, int encoding )
    {
        // channels and bitsPerSample are narrowed to short to fit their 2-byte fmt fields.
        // encoding is later cast to the 2-byte format tag.
        this.sampleRate = sampleRate;
        this.channels = (short) channels;
        this.bitsPerSample = (short) bitsPerSample;
        this.waveFormatEncoding = encoding;
        this.blockAlign = (short) (channels * bitsPerSample / 8);
    }

    /**
     * Sets blockAlign to the value given. extraSize is fixed at 0, so no extension bytes are
     * described.
     */
    public static WaveFormat CreateCustomFormat( int encoding, int sampleRate, int bitsPerSample, int channels, int blockAlign )
    {
        WaveFormat waveFormat = new WaveFormat( sampleRate, bitsPerSample, channels, encoding );
        waveFormat.blockAlign = (short) blockAlign;
        waveFormat.extraSize = 0;
        return waveFormat;
    }
    /**
     * A法
     * @param “sampleRate”采样率
     * @param “channels” 声道数
     */
    public static WaveFormat CreateALawFormat( int sampleRate, int channels )
    {
        return CreateCustomFormat(Encoding.ALaw.getValue(), sampleRate, 8, channels, channels );
    }
    /**
     * @param “sampleRate”采样率
     * @param “channels”声道数
     */
    public static WaveFormat CreateMuLawFormat( int sampleRate, int channels )
    {
        return CreateCustomFormat(Encoding.MuLaw.getValue(), sampleRate, 8, channels, channels );
    }

    public static WaveFormat CreateIeeeFloatWaveFormat( int sampleRate, int channels )
    {
        return CreateCustomFormat(Encoding.IeeeFloat.getValue(), sampleRate, 32, channels, 4 * channels );
    }

    public int getWaveFormatEncoding()
    {
        return waveFormatEncoding;
    }

    public short getChannels()
    {
        return channels;
    }

    public int getSampleRate()
    {
        return sampleRate;
    }

    public int getAverageBytesPerSecond()
    {
        // Whole bytes per sample times rate and channels, e.g. 16000 * (16 >> 3) * 1 = 32000. Bit
        // depths that are not a multiple of 8 round down.
        return sampleRate * (bitsPerSample >> 3) * channels;
    }

    public short getBlockAlign()
    {
        return blockAlign;
    }

    public short getBitsPerSample()
    {
        return bitsPerSample;
    }

    public short getExtraSize()
    {
        return extraSize;
    }

    public void setWaveFormatEncoding( int waveFormatEncoding )
    {
        this.waveFormatEncoding = waveFormatEncoding;
    }

    public void setChannels( short channel )
    {
        this.channels = channel;
    }

    public void setSampleRate( int sampleRate )
    {
        this.sampleRate = sampleRate;
    }

    public void setBlockAlign( short blockAlign )
    {
        this.blockAlign = blockAlign;
    }

    public void setBitsPerSample( short bitsPerSample )
    {
        this.bitsPerSample = bitsPerSample;
    }

    public void setExtraSize( short extraSize )
    {
        this.extraSize = extraSize;
    }

}
