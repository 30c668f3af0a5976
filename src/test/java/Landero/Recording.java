/*
 * Builds a small synthetic recording for the converter tests. The XML OSC header declares three
 * containers, a 250000 time step, per-channel coefficients and CT values, and three named cells.
 * The DB file holds three 64-byte little-endian event records. The BIN file holds sample
 * containers; their count is a parameter, so a caller can make it disagree with the OSC, and their
 * numbering leaves a gap after 11.
 */
package Landero;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

//Запись тестовой осциллограммы NAME.OSC, NAME.DB, NAME.BIN (в OSC всегда 3 контейнера)
public class Recording
{
	//Функция записи трёх файлов, возвращает путь к BIN-файлу
	public static File Write(File dir, String sName, int nBinContainers) throws IOException
	{
		StringBuilder sOsc = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Osc><Head>");
		sOsc.append("<CountContainer>3</CountContainer><ADC_TimeStep>250000</ADC_TimeStep>");
		sOsc.append("<ADC_TimeBegin>1700000000123000000</ADC_TimeBegin><TimeStart>1700000000456789000</TimeStart>");
		for (int n = 1; n <= 6; n++)
		{
			//Коэффициенты 0.25*n и n+1
			sOsc.append(String.format("<ADC_CalibCoef%d>%s</ADC_CalibCoef%d><ADC_CT%d>%d</ADC_CT%d>", n, 0.25 * n, n, n, n + 1, n));
		}
		sOsc.append("</Head><CellNames>");
		sOsc.append("<Item name=\"TS1\" nameFull=\"Full TS1\" type=\"1\"/>");
		sOsc.append("<Item name=\"TI1\" nameFull=\"Full TI1\" type=\"2\"/>");
		sOsc.append("<Item name=\"TS2\" nameFull=\"Full TS2\" type=\"1\"/>");
		sOsc.append("</CellNames></Osc>\n");
		Files.write(new File(dir, sName + ".OSC").toPath(), sOsc.toString().getBytes(StandardCharsets.UTF_8));

		//События: индексы 2..4, int-значения 1, 0, 300, double-значения 12.5, 1.5, 2.5
		int[] nInts = { 1, 0, 300 };
		// Each record is 64 bytes: the index at offset 0, the double at 28 and the int right after
		// it at 36; the other bytes stay zero.
		ByteBuffer bbDb = ByteBuffer.allocate(3 * 64).order(ByteOrder.LITTLE_ENDIAN);
		for (int n = 0; n < 3; n++)
		{
			bbDb.position(n * 64);
			bbDb.putInt(n + 2);
			bbDb.position(n * 64 + 28);
			bbDb.putDouble(n == 0 ? 12.5 : n + 0.5);
			bbDb.putInt(nInts[n]);
		}
		Files.write(new File(dir, sName + ".DB").toPath(), bbDb.array());

		//Контейнеры с номерами 10, 11, 13, 14...; отсчёт n канала k равен (k+1)*(n-100)
		ByteBuffer bbBin = ByteBuffer.allocate(nBinContainers * (5 + 6 * 512)).order(ByteOrder.LITTLE_ENDIAN);
		for (int c = 0; c < nBinContainers; c++)
		{
			bbBin.put((byte) 0);
			// Container numbers run 10, 11, 13, 14, so number 12 never appears.
			bbBin.putInt(c < 2 ? 10 + c : 11 + c);
			for (int k = 0; k < 6; k++)
			{
				for (int n = 0; n < 256; n++)
					bbBin.putShort((short) ((k + 1) * (n - 100)));
			}
		}
		File fBin = new File(dir, sName + ".BIN");
		Files.write(fBin.toPath(), bbBin.array());
		return fBin;
	}
}
