/*
 * Converts a recording kept in three sibling files into a pair of text outputs. The worker loads
 * the DB records into two maps keyed by index, reads settings from the OSC file through XmlParam
 * into an OscInfo, then walks the BIN containers, writing one row per sample to the _landero.dat
 * file while tracking each analog channel's minimum and maximum. Those extremes, the DB double
 * values and the OscInfo names and times then go into the _landero.cfg file, so MakeDatFile must
 * run before MakeCfgFile.
 */
package Landero;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TreeMap;

import javax.swing.JProgressBar;

//Класс, в котором происходит основная работа с файлами
public class MakeLandero extends Thread 
{
	private String m_sPath;//Путь к папке с BIN-файлом
	private String m_sFileNum;//Имя BIN-файла без расширения

	/**
	 * Maps index to each DB record's integer value; being sorted, its values come out in ascending
	 * index order as the discrete columns of every DAT row.
	 */
	private TreeMap<Long, Long> m_hDiscrValues;//Упорядочена по индексу
	/**
	 * Maps the same index to the record's double value; MakeCfgFile reads entries from index 2
	 * upward for the extra analog channels.
	 */
	private Hashtable<Long, Double> m_hDoubleValues;
	/**
	 * Each pair holds the smallest value at 0 and the largest at 1, filled by GetMinMax during
	 * MakeDatFile.
	 */
	private float[] m_fIaMinMax;
	private float[] m_fIbMinMax;
	private float[] m_fIcMinMax;
	private float[] m_fUaMinMax;
	private float[] m_fUbMinMax;
	private float[] m_fUcMinMax;
	private JProgressBar progr;
	
	//Конструктор
	public MakeLandero(JProgressBar pr, String sBinPath, String sBinName)
	{
		progr=pr;
		m_sPath = "";
		m_sFileNum = "";
		
		m_hDiscrValues = new TreeMap<Long, Long>();
		m_hDoubleValues = new Hashtable<Long, Double>();
		
		m_fIaMinMax = new float[2];
		m_fIbMinMax = new float[2];
		m_fIcMinMax = new float[2];
		m_fUaMinMax = new float[2];
		m_fUbMinMax = new float[2];
		m_fUcMinMax = new float[2];
		
		//Определение пути к папке и имени BIN-файла без расширения
		m_sPath = sBinPath.substring(0, sBinPath.length()-sBinName.length());
		// Drops the last four characters, the dot and a three-letter extension: "A12.BIN" gives
		// "A12".
		m_sFileNum = sBinName.substring(0, sBinName.length()-4);
	}
		
	//Главная функция
	public void run()
	{
		//Запись в хэш таблицу информации из .DB
		ReadDbFile();
		
		//Запись информации из .OSC в объект OSCInfo
		String sPath = m_sPath + m_sFileNum + ".OSC";
		XmlParam xp = new XmlParam();
		OscInfo oi = new OscInfo();
		// A non-empty result from ReadOscXml means the OSC settings could not be read, and the run
		// stops before any output is made.
		if( xp.ReadOscXml(sPath, oi).length() > 0 )
			return;
		
		//Формирование .DAT файла, возврат числа записанных отсчётов
		int nEndSamp = MakeDatFile(oi)-1;

		//Формирование .CFG файла
		MakeCfgFile(oi, nEndSamp);
		
		progr.setValue(0);
	}
	
	//Функция чтения из .DB файла
	private void ReadDbFile()
	{
		String sPath = m_sPath + m_sFileNum + ".DB";
				
		try
		{
			FileInputStream fin=new FileInputStream(sPath);
			ShortEvent se = new ShortEvent();
			//Пока не достигнут конец файла
			while( fin.read( se.bIndex ) == se.bIndex.length &&
				   fin.read( se.bUid ) == se.bUid.length &&
				   fin.read( se.bTimeVal ) == se.bTimeVal.length &&
				   fin.read( se.bTimeQual ) == se.bTimeQual.length &&
				   fin.read( se.bFlag ) == se.bFlag.length &&
				   fin.read( se.bDblValue ) == se.bDblValue.length &&
				   fin.read( se.bIntValue ) == se.bIntValue.length &&
				   fin.read( se.bEventDescr ) == se.bEventDescr.length )
			{
				//Запись в хэш-таблицу
				long lInd = se.GetIndex();
				// A repeated index overwrites the earlier record in both maps.
				m_hDiscrValues.put( lInd, se.GetIntValue() );
				m_hDoubleValues.put( lInd, se.GetDoubleValue() );
			}

			fin.close();
		}
		catch (FileNotFoundException e1) 
		{
			e1.printStackTrace();
		} 
		catch (IOException e)	
		{
			e.printStackTrace();
		}
	}
	
	//Функция создания .DAT файла, возвращает количество записанных отсчётов
	private int MakeDatFile(OscInfo oi)
	{
		int nNum = 0;
		
		LanderoFile DatFile = new LanderoFile( m_sPath + m_sFileNum + "_landero.dat");
		
		String sPath = m_sPath + m_sFileNum + ".BIN";
		
		try 
		{
			FileInputStream fin=new FileInputStream(sPath);
			BinInfo bi = new BinInfo();
			
			int nLength = fin.available();
			
			// Each container is a 5-byte header plus six 512-byte channel blocks, 3077 bytes; a
			// size mismatch is only printed and reading goes on.
			int nContSize = bi.bHeader.length + bi.bIa.length + bi.bIb.length + bi.bIc.length + bi.bUa.length + bi.bUb.length + bi.bUc.length;
			if( oi.nContCount*nContSize != nLength)
				System.out.println("Неверный размер файла");
						
			int nCounter = 0;
			long lContPrevNum = 0;
			int nTimeShift = 0;
			
			while( nCounter<oi.nContCount && 
				   (fin.read( bi.bHeader ) == bi.bHeader.length &&
				    fin.read( bi.bIa ) == bi.bIa.length && 
				    fin.read( bi.bIb ) == bi.bIb.length && 
				    fin.read( bi.bIc ) == bi.bIc.length && 
				    fin.read( bi.bUa ) == bi.bUa.length && 
				    fin.read( bi.bUb ) == bi.bUb.length && 
				    fin.read( bi.bUc ) == bi.bUc.length) )
	        {
				long lContNum = bi.GetContainerIndex();
	        	// A container index that does not follow the previous one adds one time step per
	        	// skipped index to the running shift: previous 7 and current 10 add 2 times
	        	// nTimeStep.
	        	if( nCounter != 0 && lContNum != lContPrevNum+1 )
	        	{
	        		nTimeShift = (int) (nTimeShift + oi.nTimeStep*(lContNum-lContPrevNum-1));
	        	}
	        	lContPrevNum = lContNum;
	        	
	        	// Each 512-byte block holds 256 two-byte samples, low byte first, with the high
	        	// byte keeping its sign: low 0x10 and high 0xFF give 16-256 = -240, which is then
	        	// scaled by the channel's two factors.
	        	for(int n=0; n<256; n++)
	        	{
	        		float fVal = bi.MakeWord(bi.bIa[n*2], bi.bIa[n*2+1]);
	        		float fIa = oi.fCalib1*oi.fCt1*fVal;
	        		GetMinMax(nNum, fIa, m_fIaMinMax);
	        		
	        		fVal = bi.MakeWord(bi.bIb[n*2], bi.bIb[n*2+1]);
	        		float fIb = oi.fCalib2*oi.fCt2*fVal;
	        		GetMinMax(nNum, fIb,  m_fIbMinMax);
	        		
	        		fVal = bi.MakeWord(bi.bIc[n*2], bi.bIc[n*2+1]);
	        		float fIc = oi.fCalib3*oi.fCt3*fVal;
	        		GetMinMax(nNum, fIc,  m_fIcMinMax);
	        		
	        		fVal = bi.MakeWord(bi.bUa[n*2], bi.bUa[n*2+1]);
	        		float fUa = oi.fCalib4*oi.fCt4*fVal;
	        		GetMinMax(nNum, fUa,  m_fUaMinMax);
	        		
	        		fVal = bi.MakeWord(bi.bUb[n*2], bi.bUb[n*2+1]);
	        		float fUb = oi.fCalib5*oi.fCt5*fVal;
	        		GetMinMax(nNum, fUb,  m_fUbMinMax );
	        		
	        		fVal = bi.MakeWord(bi.bUc[n*2], bi.bUc[n*2+1]);
	        		float fUc = oi.fCalib6*oi.fCt6*fVal;
	        		GetMinMax(nNum, fUc,  m_fUcMinMax);
	        		
	        		// With nTimeStep 1000, sample 3 and no shift this gives 3000/1000 = 3.
	        		long lCurTime = ((long)nNum*oi.nTimeStep+nTimeShift)/1000;
	        				        		
	        		// Locale.ENGLISH keeps a dot as decimal separator so commas only separate
	        		// fields; the row number is one-based.
	        		String str = String.format(Locale.ENGLISH, "%d,%d,%f,%f,%f,%f,%f,%f",
	        					nNum+1, lCurTime, fIa, fIb, fIc, fUa, fUb, fUc);
	 
	        		// The same DB integer values are appended to every row, one column per record.
	        		for ( long lVal : m_hDiscrValues.values() )
	        		{
	        			str = str.concat( String.format(",%d", lVal) );
	        		}
	        		
					str += "\r\n";
					DatFile.WriteFile(str);	
					nNum++;
	        	}
	        	 
	        	 nCounter++;
	        	 // The division runs only inside the loop, where nContCount is above zero.
	        	 progr.setValue(nCounter*100/oi.nContCount);
			}

	        fin.close();
		}
		catch (FileNotFoundException e1) 
		{
			e1.printStackTrace();
		} 
		catch (IOException e)	
		{
			e.printStackTrace();
		}
           	
		// Reached after read errors too, so the output is closed and the rows written so far are
		// counted; a missing BIN file gives 0.
		DatFile.CloseFile();
		return nNum;

	}
	
	//Функция создания .CFG файла
	private void MakeCfgFile(OscInfo oi, int nEndSamp)
	{
		LanderoFile CfgFile = new LanderoFile( m_sPath + m_sFileNum + "_landero.cfg");
		
		String sStationName = "Station name,Device name N000000,2000\r\n";
		int nAdcTimeStep = oi.nTimeStep; //ns
		int nDiscrFr = 0;
		// Samples per second from the nanosecond step: 1000 gives 1000000; a zero step leaves 0
		// instead of dividing by zero.
		if( nAdcTimeStep != 0) 
			nDiscrFr = 1000000000/nAdcTimeStep;
		
		//Количество каналов
		String sChanNumber = String.format("%d,%dA,%dD\r\n", 6+oi.vChanTitNames.size()+oi.vChanTsNames.size(), 6+oi.vChanTitNames.size(), oi.vChanTsNames.size());
		
		//Названия аналоговых каналов
		String sChanNames = String.format(Locale.ENGLISH, "A1,Ia,,,A,1,0,0,%f,%f,1,1,P\r\n", m_fIaMinMax[0], m_fIaMinMax[1]);
		sChanNames = sChanNames.concat(String.format(Locale.ENGLISH, "A2,Ib,,,A,1,0,0,%f,%f,1,1,P\r\n", m_fIbMinMax[0], m_fIbMinMax[1]));
		sChanNames = sChanNames.concat(String.format(Locale.ENGLISH, "A3,Ic,,,A,1,0,0,%f,%f,1,1,P\r\n", m_fIcMinMax[0], m_fIcMinMax[1]));
		sChanNames = sChanNames.concat(String.format(Locale.ENGLISH, "A4,Ua,,,V,1,0,0,%f,%f,1,1,P\r\n", m_fUaMinMax[0], m_fUaMinMax[1]));
		sChanNames = sChanNames.concat(String.format(Locale.ENGLISH, "A5,Ub,,,V,1,0,0,%f,%f,1,1,P\r\n", m_fUbMinMax[0], m_fUbMinMax[1]));
		sChanNames = sChanNames.concat(String.format(Locale.ENGLISH, "A6,Uc,,,V,1,0,0,%f,%f,1,1,P\r\n", m_fUcMinMax[0], m_fUcMinMax[1]));
		for ( int n=0; n<oi.vChanTitNames.size(); n++)
		{
			// Extra analog channel n is numbered from A7 and takes its minimum from the DB double
			// value stored at index n+2.
			sChanNames = sChanNames.concat( String.format(Locale.ENGLISH, "A%d,%s (%s),,,,1,0,0,%f,4693239793.000000,1,1,P\r\n", 
					n+7, oi.vChanTitFullNames.get(n), oi.vChanTitNames.get(n), m_hDoubleValues.get((long)n+2) ) );
		}
		
		//Названия каналов ТС
		for ( int n=0; n<oi.vChanTsNames.size(); n++)
		{
			sChanNames = sChanNames.concat( String.format("D%d,%s (%s),,0\r\n", n+1, oi.vChanTsFullNames.get(n), oi.vChanTsNames.get(n)));
		}
		
		String sFrequency = "50\r\n";
		String sDiscr = "1\r\n";
		sDiscr = sDiscr.concat(String.format("%d,%d\r\n", nDiscrFr, nEndSamp));
		
		// Calendar months start at 0, hence +1, and milliseconds times 1000 fill the six-digit
		// fraction.
		String sBegin = String.format("%02d/%02d/%02d,%02d:%02d:%02d.%06d\r\n", 
				oi.clTimeBegin.get(Calendar.DAY_OF_MONTH), oi.clTimeBegin.get(Calendar.MONTH)+1, oi.clTimeBegin.get(Calendar.YEAR) , 
				oi.clTimeBegin.get(Calendar.HOUR_OF_DAY), oi.clTimeBegin.get(Calendar.MINUTE), oi.clTimeBegin.get(Calendar.SECOND), oi.clTimeBegin.get(Calendar.MILLISECOND)*1000);
		String sStart = String.format("%02d/%02d/%02d,%02d:%02d:%02d.%06d\r\n", 
				oi.clTimeStart.get(Calendar.DAY_OF_MONTH), oi.clTimeStart.get(Calendar.MONTH)+1, oi.clTimeStart.get(Calendar.YEAR) , 
				oi.clTimeStart.get(Calendar.HOUR_OF_DAY), oi.clTimeStart.get(Calendar.MINUTE), oi.clTimeStart.get(Calendar.SECOND), 
				oi.clTimeStart.get(Calendar.MILLISECOND)*1000);
		String sFileType = "ASCII\r\n";
		
		CfgFile.WriteFile(sStationName+sChanNumber+sChanNames+sFrequency+sDiscr+sBegin+sStart+sFileType);
		CfgFile.CloseFile();
	}
	
	//Вспомогательная функция: определение минимального и максимального значений
	private void GetMinMax(int nNum, float fVal, float[] fValue)
	{
		// Sample 0 seeds both ends, so values left from an earlier container or run do not carry
		// into the result.
		if(nNum==0)
		{
			fValue[0] = fVal;
			fValue[1] = fVal;
		}
		else
		{
			if(fVal < fValue[0] )
				fValue[0] = fVal;

			if(fVal > fValue[1] )
				fValue[1] = fVal;
		}	
	}
}
