package Landero;

//Класс для хранения информации об одном контейнере в BIN-файле
public class BinInfo 
{
	/**
	 * The header is 5 bytes and each channel is 512 bytes, which holds 256 two-byte samples. One
	 * container is therefore 5 + 6*512 = 3077 bytes in the BIN file.
	 */
	public BinInfo()
	{
		bHeader = new byte[5];
		bIa = new byte[512];
		bIb = new byte[512];
		bIc = new byte[512];
		bUa = new byte[512];
		bUb = new byte[512];
		bUc = new byte[512];
	}
	
	public byte[] bHeader;
	public byte[] bIa;
	public byte[] bIb;
	public byte[] bIc;
	public byte[] bUa;
	public byte[] bUb;
	public byte[] bUc;
	
	//Функция, возвращающая номер контейнера
	public long GetContainerIndex()
	{
		// Byte 0 of the header is not used here. The container number is read little-endian from
		// bytes 1..4.
		return MakeDword(  bHeader[1], bHeader[2], bHeader[3], bHeader[4] );
	}
	
	//Функция переводит 4 байта (младший первым) в DWORD
	private long MakeDword(int nByte1,int nByte2, int nByte3, int nByte4)
	{
		return (nByte1&0xFF)+((nByte2&0xFF)<<8)+((nByte3&0xFF)<<16)+((nByte4&0xFF)<<24);
	}
	
	//Функция переводит 2 байта (младший первым) в знаковое 16-битное число
	public float MakeWord(int nLowByte, int nHighByte)	
	{
		// The high byte keeps its sign, so the result is signed. For example, low 0x10 and high
		// 0xFF give 16 + (-256) = -240.
		return (nLowByte&0x000000FF) + (nHighByte<<8);
	}
}
