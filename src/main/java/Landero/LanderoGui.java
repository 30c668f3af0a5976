/*
 * Builds the main window with an instruction text, an open button and a progress bar, and starts
 * the conversion from it. The button's listener lets the user pick one BIN file and hands its
 * path, name and the progress bar to a MakeLandero worker thread. That thread reads the sibling
 * files and reports progress through the bar. A new worker is started only when no earlier one is
 * still alive.
 */
package Landero;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

public class LanderoGui extends JFrame 
{
	private JLabel lblDescription;
	private JButton btnOpen;
	private JProgressBar progr;
	private MakeLandero CmtrThread;
	
	public LanderoGui()
	{
		super("Landero");
		CmtrThread = null;
        createGUI(); 
	}
	
	public void createGUI() 
	{
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	    JPanel panel = new JPanel();
	    // With no layout manager every control is placed by the absolute bounds given below,
	    // inside the 300 by 200 preferred window size.
	    panel.setLayout(null);
	    panel.setFocusable(true);
	    
	    // The field is reassigned for each of the three lines of text, so afterwards it refers
	    // only to the last label.
	    lblDescription = new JLabel();
	    lblDescription.setBounds(5,0,280,60);
	    lblDescription.setText("Выберите BIN-файл. В этой же папке должны");
	    panel.add(lblDescription);
	    
	    lblDescription = new JLabel();
	    lblDescription.setBounds(5,15,280,60);
	    lblDescription.setText("находиться файлы с тем же именем и расши-");
	    panel.add(lblDescription);
	    
	    lblDescription = new JLabel();
	    lblDescription.setBounds(5,30,280,60);
	    lblDescription.setText("рением OSC и DB.");
	    panel.add(lblDescription);
	    
	    btnOpen = new JButton();  
	    btnOpen.setBounds(95,90,90,25);
	    btnOpen.setText("Открыть");  
	    btnOpen.setVerticalTextPosition(AbstractButton.CENTER);
	    btnOpen.setHorizontalTextPosition(AbstractButton.LEADING);
	    panel.add(btnOpen);
	    
	    progr = new JProgressBar(0,100);
	    progr.setBounds(70,130,140,20);
	    progr.setStringPainted(true);
	    panel.add(progr);
	    
	    btnOpen.addActionListener(new OpenActionListener());
	    setPreferredSize(new Dimension(300,200));
	    getContentPane().add(panel);
	}
	
	public class OpenActionListener implements ActionListener 
	{
		public void actionPerformed(ActionEvent e) 
		{
			if (e.getSource() == btnOpen) 
			{
				// Диалог выбора файла
				JFileChooser fc = new JFileChooser();
				FileNameExtensionFilter filter = new FileNameExtensionFilter( "BIN-файлы", "BIN" );
				fc.setFileFilter(filter);
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				// Removing the accept-all filter means only files matching the BIN extension are
				// offered.
				fc.setAcceptAllFileFilterUsed(false);
				int nReturn = fc.showOpenDialog(getContentPane());
				if (nReturn == JFileChooser.APPROVE_OPTION)
				{
					//Если файл выбран
					String sPath = fc.getSelectedFile().getAbsolutePath();
					String sFileName = fc.getSelectedFile().getName();

					//Запуск второго потока
					if(!sPath.isEmpty() && (CmtrThread==null || !CmtrThread.isAlive()))
					{
						CmtrThread = new MakeLandero(progr, sPath, sFileName);
						CmtrThread.start();			
					}
				}
				
			}
		}
	}
	
	//Функция создания главного окна
	public static void main(String[] args) 
	{
		SwingUtilities.invokeLater(new Runnable() 
		{
			public void run() 
			{
				// Window decorations are set before the frame is created, and all of this runs on
				// the event dispatch thread through invokeLater.
				JFrame.setDefaultLookAndFeelDecorated(true);
				LanderoGui comtr = new LanderoGui();
				comtr.pack();
				comtr.setLocationRelativeTo(null);
				comtr.setVisible(true);
			}
		});
	}
}
