/*
 * Reads the RIFF/WAVE header at the start of a WAV file and writes the 44-byte header for raw PCM
 * data. Reading checks the "RIFF" and "WAVE" tags, then walks the chunks: "fmt " becomes a
 * WaveFormat through readWaveFormat, "data" gives the data length and ends the walk, and any other
 * chunk is skipped. Chunk tags are read big-endian so their four ASCII bytes compare in file
 * order, while sizes are read little-endian. For writing, the two-argument constructor copies a
 * WaveFormat into the header fields, and getHeader serializes those fields in their declared
 * order.
 */
package china.mobile.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class WaveHeader {
    /**
     * These values are compared with readIntBe results, so each one is its tag's four ASCII bytes
     * read in file order.
     */
    final static int WAV_ID_RIFF = 0x52494646; // "RIFF"
    final static int WAV_ID_RF64 = 0x52463634; // "RF64"
    final static int WAV_ID_WAVE = 0x57415645; // "WAVE"
    final static int WAV_ID_FMT  = 0x666d7420; // "fmt "
    final static int WAV_ID_DATA = 0x64617461; // "data"
    
    final static int WAV_ID_DS64 = 0x64733634; // "ds64"
    
    private WaveFormat waveFormat;

    /**
     * Holds the RIFF size field as a signed int widened to long. A field of FF FF FF FF comes out
     * as -1.
     */
    private long riffSize;
    /**
     * Only the two read methods set this; a header built from a WaveFormat keeps 0 here.
     */
    private long dataChunkLength;
    private boolean dataChunkFound = false;
    
    
    public WaveHeader()
    {
        this.riffSize = 0;
        this.waveFormat = null;
        this.dataChunkLength = 0;
    }
    
    /**
     * Both chunks must have been seen. The byte-array reader returns partial headers, so callers
     * check this instead of catching an exception.
     */
    public boolean isValidWav()
    {
        return waveFormat != null && dataChunkFound;
    }

    public long getRiffSize()
    {
        return riffSize;
    }

    public WaveFormat getWaveFormat()
    {
        return waveFormat;
    }

    /**
     * Counts frames, not single samples: 32000 data bytes with blockAlign 2 (16-bit mono) gives
     * 16000. waveFormat must be non-null and blockAlign non-zero, or this call throws.
     */
    public long getSampleCounts()//	sampleCount = dataSize / (bytePerSample * channels)
    {
        return dataChunkLength / waveFormat.getBlockAlign();
    }

    /**
     * Throws IOException on a bad tag or early end of input. On success the stream stands at the
     * first sample byte, because the loop stops right after the data chunk's size.
     */
    public static WaveHeader read( InputStream in ) throws IOException
    {
        WaveHeader header = new WaveHeader();
        if ( readIntBe( in ) != WAV_ID_RIFF ) {
            throw new IOException( "Not a WAVE file - no RIFF header" );
        }

        header.riffSize = readIntLe( in );
        if ( readIntBe( in ) != WAV_ID_WAVE ) {
            throw new IOException( "Not a WAVE file - no WAVE header" );
        }

        // Ends only at a data chunk or when a read throws at end of input. Other chunks are passed
        // over by their declared length and the pad byte that follows an odd length.
        while ( true ) {

            int chunkIdentifier = readIntBe( in );
            int chunkLength = readIntLe( in );
            
            if ( chunkIdentifier == WAV_ID_DATA ) {
                header.dataChunkLength = chunkLength;
                header.dataChunkFound = true;
                break;
            } else if ( chunkIdentifier == WAV_ID_FMT ) {
                header.waveFormat = readWaveFormat( in, chunkLength );
            } else {
                // Adds the RIFF pad byte for an odd length: a 5-byte chunk skips 6 bytes.
                IOUtils.skipFully( in, chunkLength + (chunkLength & 1) );
            }
        }
        
        // A data chunk that comes before any fmt chunk ends the loop while waveFormat is still
        // null, and that case lands here.
        if ( header.waveFormat == null )
            throw new IOException( "Invalid WAV file - No fmt chunk found" );

        if ( !header.dataChunkFound )
            throw new IOException( "Invalid WAV file - No data chunk found" );

        return header;

    }
    
    /**
     * Never throws. Any failure, including a buffer that is too short, is caught, and the header
     * is returned as far as it was filled. A buffer without the RIFF/WAVE tags gives an empty
     * header whose isValidWav is false.
     */
    public static WaveHeader read( byte[] dataBuffer )
    {
        InputStream in = new ByteArrayInputStream(dataBuffer);
        WaveHeader header = new WaveHeader();
        try {
            if ( readIntBe( in ) != WAV_ID_RIFF ) {
                return header;
            }

            header.riffSize = readIntLe( in );
            if ( readIntBe( in ) != WAV_ID_WAVE ) {
                return header;
            }

            while ( true ) {

                int chunkIdentifier = readIntBe( in );
                int chunkLength = readIntLe( in );
                
                if ( chunkIdentifier == WAV_ID_DATA ) {
                    header.dataChunkLength = chunkLength;
                    header.dataChunkFound = true;
                    break;
                } else if ( chunkIdentifier == WAV_ID_FMT ) {
                    header.waveFormat = readWaveFormat( in, chunkLength );
                } else {
                    IOUtils.skipFully( in, chunkLength + (chunkLength & 1) );
                }
            }
        }catch(Exception ex) {
            // 解析失败时返回已读取的部分头信息，由isValidWav()判断是否有效
        }finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return header;

    }

    /**
     * Reads until 4 bytes are in or input ends; fewer than 4 throws, and that is how end of input
     * stops the chunk loop.
     */
    private static int readIntBe( InputStream in ) throws IOException
    {
        byte[] bytes = { 0, 0, 0, 0 };

        // IOUtils.read keeps reading until 4 bytes arrive or input ends, so a short count can only
        // mean end of input.
        if ( IOUtils.read( in, bytes, 0, 4 ) != 4 ) {
            throw new IOException( "No more data!" );
        }
        // The & 0xff stops negative bytes from sign-extending over the higher bits. Bytes 52 49 46
        // 46 give 0x52494646.
        return (( bytes[0] & 0xff ) << 24) | (( bytes[1] & 0xff ) << 16)
                | (( bytes[2] & 0xff ) << 8) | (bytes[3] & 0xff);
    }

    private static int readIntLe( InputStream in ) throws IOException
    {
        byte[] bytes = { 0, 0, 0, 0 };

        if ( IOUtils.read( in, bytes, 0, 4 ) != 4 ) {
            throw new IOException( "No more data!" );
        }

        // This puts the first byte lowest: bytes 10 00 00 00 give 16.
        return (( bytes[3] & 0xff ) << 24) | (( bytes[2] & 0xff ) << 16)
                | (( bytes[1] & 0xff ) << 8) | (bytes[0] & 0xff);
    }

    private static short readShortLe( InputStream in ) throws IOException
    {
        byte[] bytes = { 0, 0 };

        if ( IOUtils.read( in, bytes, 0, 2 ) != 2 ) {
            throw new IOException( "No more data!" );
        }

        return (short) ((bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8));
    }

    /**
     * Reads the 16 fixed bytes of a fmt chunk and drops the bytes-per-second field. Any extra
     * bytes are skipped with padding: chunkLength 18 skips 2 bytes, and 17 also skips 2 (1 plus
     * the pad).
     */
    private static WaveFormat readWaveFormat( InputStream in, long chunkLength )
            throws IOException
    {
        short waveFormatTag = readShortLe( in );
        short channels = readShortLe( in );
        int sampleRate = readIntLe( in );
        readIntLe( in ); // 每秒字节数，由其他参数计算得出，这里跳过
        short blockAlign = readShortLe( in );
        short bitsPerSample = readShortLe( in );

        chunkLength -= 16;
        if ( chunkLength > 0 )
            IOUtils.skipFully( in, chunkLength + (chunkLength & 1) );

        // The constructor derives blockAlign from channels and bits, so the value from the file
        // must be set afterwards to override it. extraSize stays 0.
        WaveFormat waveFormat = new WaveFormat( sampleRate, bitsPerSample, channels, waveFormatTag );
        waveFormat.setBlockAlign( blockAlign );
        return waveFormat;
    }
    /**
     * These thirteen fields add up to 4+4+4+4+4+2+2+4+4+2+2+4+4 = 44 bytes, written in this order
     * by getHeader.
     */
    final char[] fileID = { 'R', 'I', 'F', 'F' };//4 - Contains the letters "RIFF" in ASCII form (0x52494646 big-endian form).
	public int fileLength; //4 - RIFF块大小，即文件总长度减8。
	char[] wavTag = { 'W', 'A', 'V', 'E' };//4 - 包含表示文件类型的字母"WAVE"（0x57415645 big-endian form）。
	char[] FmtHdrID = { 'f', 'm', 't', ' ' };//4 - 包含字符"fmt "(0x666d7420 big-endian form)。
	int FmtHdrLeth;//4 - 这是上面格式区块的长度?数据将根据格式有所不同.使用PCM 这个 值为16
	short FormatTag;// 2 - 根据不同的音频格式,值不同.PCM格式该值0x01.对于PCM (脉冲编码调制)值为1(即线性量化)。不是1的其他值意味着某种形式的压缩。 
	short Channels=1;//2 - 通道数,单声道为1, 双声道为2
	int  SamplesPerSec;//4 - 音频格式每秒钟有多少个采样数值。如：采样率 = 8000, 16000, 11025, 22050, or 44100 Hz.
	int AvgBytesPerSec;//4 - 每秒钟字节数。使用这个值来正确地分配缓冲器.
	short BlockAlign;//2 - 每一个采样 多个声道的字节数:NumChannels*(BitsPerSample/8).
	short BitsPerSample;//2 - 每个采样的位数,针对PCM格式值为：8或16.
	char[] DataHdrID={'d','a','t','a'}; //4 - 包含"data"(0x64617461big-endian form).
	int DataHdrLeth;//4 - 采样数据长度：NumSamples*NumChannels*BitsPerSample/8.

    /**
     * @param waveFormat 音频参数
     * @param pcmFileLength pcm音频的大小
     */
    public WaveHeader( WaveFormat waveFormat, int pcmFileLength )
    {
        this.waveFormat = waveFormat;
        this.dataChunkFound = true;
        // The RIFF size counts everything after the "RIFF" tag and this size field: 44 - 8 = 36
        // header bytes plus the data. 32000 PCM bytes give 32036.
        this.fileLength = pcmFileLength+36;
        this.riffSize = this.fileLength;
        this.FmtHdrLeth = 16;
        this.BitsPerSample = waveFormat.getBitsPerSample();
        this.Channels = waveFormat.getChannels();
        this.FormatTag = (short) waveFormat.getWaveFormatEncoding();
        this.SamplesPerSec = waveFormat.getSampleRate();
        this.BlockAlign = waveFormat.getBlockAlign();
        // For the default 16 kHz, 16-bit mono format this is 16000 * 2 * 1 = 32000.
        this.AvgBytesPerSec = waveFormat.getAverageBytesPerSecond();
        this.DataHdrLeth = pcmFileLength;
    }

    /**
     * 得到44字节的wav头
     */
    public byte[] getHeader() throws IOException
    {
        // The order of these calls is the file layout. Tags go out one byte per char, and numbers
        // go out little-endian.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
    	    WriteChar(bos, fileID);
    	    WriteInt(bos, fileLength);
    	    WriteChar(bos, wavTag);
    	    WriteChar(bos, FmtHdrID);
    	    WriteInt(bos, FmtHdrLeth);
    	    WriteShort(bos, FormatTag);
    	    WriteShort(bos, Channels);
    	    WriteInt(bos, SamplesPerSec);
    	    WriteInt(bos, AvgBytesPerSec);
    	    WriteShort(bos, BlockAlign);
    	    WriteShort(bos, BitsPerSample);
    	    WriteChar(bos, DataHdrID);
    	    WriteInt(bos, DataHdrLeth);
            bos.flush();
            return bos.toByteArray();
        } finally {
            bos.close();
        }
    }
    
    /**
     * Writes the low 16 bits little-endian. (s<<24)>>24 keeps bits 0-7 and (s<<16)>>24 keeps bits
     * 8-15, so 1 becomes 01 00.
     */
    private void WriteShort(ByteArrayOutputStream bos, int s) throws IOException {
	    byte[] mybyte = new byte[2];
	    mybyte[1] = (byte) ((s << 16) >> 24);
	    mybyte[0] = (byte) ((s << 24) >> 24);
	    bos.write(mybyte);
	}

	/**
	 * Each shift pair moves one byte into the low 8 bits for the byte cast. 32036 (0x7D24) becomes
	 * 24 7D 00 00.
	 */
	private void WriteInt(ByteArrayOutputStream bos, int n) throws IOException {
	    byte[] buf = new byte[4];
	    buf[3] = (byte) (n >> 24);
	    buf[2] = (byte) (n << 8 >> 24);
	    buf[1] = (byte) (n << 16 >> 24);
	    buf[0] = (byte) (n << 24 >> 24);
	    bos.write(buf);
	}
	
	/**
	 * ByteArrayOutputStream.write(int) keeps only the low 8 bits, so each ASCII char becomes
	 * exactly one byte.
	 */
	private void WriteChar(ByteArrayOutputStream bos, char[] id) {
	    for (int i = 0; i < id.length; i++) {
	        char c = id[i];
	        bos.write(c);
	    }
	}
	
    
}
