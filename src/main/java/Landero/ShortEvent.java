/*
 * Holds one 64-byte DB record as separate byte fields that the caller fills in order; the getters
 * decode the index and integer value as little-endian 32-bit numbers and the double value as a
 * little-endian IEEE 754 double.
 */
package Landero;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

//Класс для хранения ShortEvent из .DB файла
public class ShortEvent {
	public byte[] bIndex;
	public byte[] bUid;
	public byte[] bTimeVal;
	public byte[] bTimeQual;
	public byte[] bFlag;
	public byte[] bDblValue;
	public byte[] bIntValue;
	public byte[] bEventDescr;
	
	public ShortEvent()
	{
		bIndex = new byte[4];
		bUid = new byte[4];
		bTimeVal = new byte[8];
		bTimeQual = new byte[8];
		bFlag = new byte[4];
		bDblValue = new byte[8];
		bIntValue = new byte[4];
		bEventDescr = new byte[24];
	}
	
	public long GetIndex()
	{
		return MakeDword(bIndex[0], bIndex[1], bIndex[2], bIndex[3]);
	}
	
	public double GetDoubleValue()
	{
		ByteBuffer bb = ByteBuffer.wrap(bDblValue);
		// ByteBuffer defaults to big-endian, so the order must be set before getLong.
		bb.order(ByteOrder.LITTLE_ENDIAN);
		return Double.longBitsToDouble( bb.getLong() );
	}
	
	public long GetIntValue()
	{
		return MakeDword(bIntValue[0], bIntValue[1], bIntValue[2], bIntValue[3]);
	}
	
	//Функция переводит 4 байта (младший первым) в DWORD
	private long MakeDword(int nByte1,int nByte2, int nByte3, int nByte4)
	{
		return (nByte1&0xFF)+((nByte2&0xFF)<<8)+((nByte3&0xFF)<<16)+((nByte4&0xFF)<<24);
	}
}
