/*
 * Shows a dialog that previews an SDSPrintDocument one page at a time and can send the whole
 * document to the printer. Each constructor stores the document and calls init, which builds the
 * toolbar, the scrolled page panel and the status label, renders page 0 and shows the dialog.
 * Toolbar buttons map action commands to the navigation methods. These keep pageIndex in range and
 * call renderPage, which hands the page to the panel, updates the status text and enables the
 * previous and next buttons.
 */
package com.velvonex.sds.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;

public class SDSPrintPreview extends JDialog 
{

    /**
     * Paints the current page; init wraps it in the scroll pane.
     */
    private PagePanel pagePanel = new PagePanel();
    private BorderLayout mainLayout = new BorderLayout();
    private BorderLayout pageLayout = new BorderLayout();
    private JScrollBar verticalScrollBar = new JScrollBar(JScrollBar.VERTICAL);
    private JScrollBar horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
    private PrintPreviewToolBar toolbar = new PrintPreviewToolBar(this);
    /**
     * Returned by the getPreferredSize override, though init later sets the size to 750 by 550.
     */
    private Dimension preferredSize = new Dimension(400,600);
    private SDSPage currentPage =null;
    private SDSPrintDocument document =null;
    /**
     * Zero-based index of the shown page; nextPage and previousPage clamp it to 0..pageCount-1.
     */
    private int pageIndex = 0;
    private int zoom = 1;
    
    /**
     * Created in init before the first renderPage call, which writes into it.
     */
    private JLabel lbStatus;
    private class PagePanel extends JPanel
    {
	private SDSPage page=null;

	public PagePanel()
	{
	    super();
	    setBackground(Color.lightGray);
	}
	/**
	 * Panel size is the truncated page size plus 100 in each direction, so a 612 by 792 page gives
	 * a 712 by 892 panel and a 50-pixel margin once centred. pageSize stays null until this runs
	 * and paint reads it, so this must run before the first paint; init does this before showing
	 * the dialog.
	 */
	public void renderPage(SDSPage parPage)
	{
	   	PageFormat format = parPage.getPageFormat().getPageFormat();
		pageSize = new Dimension((int)format.getWidth(), (int)format.getHeight());
		Dimension panelSize = new Dimension((int)(pageSize.getWidth()+100),(int)(pageSize.getHeight()+100)); 
		setPreferredSize(panelSize);
		setMinimumSize(panelSize);
		page = parPage;
		repaint();
	}
	/**
	 * Fills a gray background image the size of the panel and draws the page onto a white image
	 * the size of the page. It then copies the page image into the centre of the background, draws
	 * the background and outlines the page in black.
	 */
	public void paint(Graphics parG)
	{
	    super.paint(parG);
	    Dimension size = getSize();
	    double scaleFactor =0.77;	    
	    parG.setColor(Color.lightGray);
	    parG.fillRect(0,0,size.width,size.height);
	    BufferedImage background = new BufferedImage(size.width,size.height,BufferedImage.TYPE_INT_RGB);
	    Graphics2D bkG = (Graphics2D)background.getGraphics();	    
	    bkG.setColor(Color.gray);
	    bkG.fillRect(0,0,size.width,size.height);
	    // The page is drawn off-screen first, then centred on the gray background.
	    BufferedImage doubleBuffer = new BufferedImage(pageSize.width,pageSize.height,BufferedImage.TYPE_INT_RGB);
	    Graphics2D g2d = (Graphics2D)doubleBuffer.getGraphics();
	    g2d.setColor(Color.white);
	    g2d.fillRect(0,0,pageSize.width,pageSize.height);
	    if(page!=null){
		// The panel holds a single page, so page index 0 is passed with that page's own format.
		page.print(g2d, page.getPageFormat().getPageFormat(), 0);
	    }
	    
	    if(background != null && doubleBuffer != null){
		// For a 712-wide panel and a 612-wide page, x = (712 - 612) / 2 = 50.
		int x = (size.width-doubleBuffer.getWidth())/2;
		int y = (size.height-doubleBuffer.getHeight())/2;
		bkG.drawImage(doubleBuffer,x,y,this);
		parG.drawImage(background,0,0,this);
		parG.setColor(Color.black);
		parG.drawRect(x,y,doubleBuffer.getWidth(),doubleBuffer.getHeight());
	    }
	    background = null;
	    doubleBuffer = null;
	}

	private int zoom = 1;
	private Dimension pageSize;
    }
    /**
     * Gives each button an icon, a tooltip and an action command, and forwards clicks to the
     * owning preview.
     */
    public class PrintPreviewToolBar extends JToolBar implements ActionListener
    {

	public PrintPreviewToolBar(SDSPrintPreview parPreview)
	{
	    super();
	    preview = parPreview;
	    init();
	}
	private void init()
	{
	    // Zero insets keep each button tight around its icon.
	    Insets margin = new Insets(0,0,0,0);

	    firstPage.setIcon(getImage("com/velvonex/sds/images/FirstPage.gif"));

	    firstPage.setActionCommand("firstPage");
	    firstPage.addActionListener(this);
	    firstPage.setFocusPainted(false);
	    firstPage.setToolTipText("First Page");
	    firstPage.setMargin(margin);
	    previousPage.setIcon(getImage("com/velvonex/sds/images/PreviousPage.gif"));
	    previousPage.setActionCommand("previousPage");
	    previousPage.addActionListener(this);
	    previousPage.setFocusPainted(false);
	    previousPage.setToolTipText("Previous Page");
	    previousPage.setMargin(margin);
	    nextPage.setIcon(getImage("com/velvonex/sds/images/NextPage.gif"));
	    nextPage.setActionCommand("nextPage");
	    nextPage.addActionListener(this);
	    nextPage.setFocusPainted(false);
	    nextPage.setToolTipText("Next Page");
	    nextPage.setMargin(margin);
	    lastPage.setIcon(getImage("com/velvonex/sds/images/LastPage.gif"));
	    lastPage.setActionCommand("lastPage");
	    lastPage.addActionListener(this);
	    lastPage.setFocusPainted(false);
	    lastPage.setToolTipText("Last Page");
	    lastPage.setMargin(margin);
	    print.setIcon(getImage("com/velvonex/sds/images/print.gif"));
	    print.setActionCommand("print");
	    print.addActionListener(this);
	    print.setFocusPainted(false);
	    print.setToolTipText("Print");
	    print.setMargin(margin);
	    // Two 5-pixel separators lead the row, and one sits between each pair of buttons.
	    Dimension d = new Dimension(5,5);
	    setMargin(new Insets(5,5,5,5));
	    addSeparator(d);
	    addSeparator(d);
	    add(firstPage);
	    addSeparator(d);
	    add(previousPage);
	    addSeparator(d);
	    add(nextPage);
	    addSeparator(d);
	    add(lastPage);
	    addSeparator(d);
	    add(print);
	}
	/**
	 * Opens the resource through the system class loader and closes it in the finally block, then
	 * builds the icon from the resource URL. On an IOException it prints the trace and returns
	 * null, so the button has no icon.
	 */
	public ImageIcon getImage(String path)
	{
	    try{

		InputStream is = ClassLoader.getSystemResourceAsStream(path);
		try{
		    byte[] img = new byte[is.available()];
		}
		finally{
		    is.close();
		}
		return new ImageIcon(ClassLoader.getSystemResource(path));
		}
		catch(IOException e)
		{
		    System.out.println("Not sucess ful");
		    e.printStackTrace();
		    return null;
		}
	}
	/**
	 * Dispatches on the command strings set in init; any other command is ignored.
	 */
	public void actionPerformed(ActionEvent parEvent)
	{
	    String command = parEvent.getActionCommand();
	    if(command.equals("nextPage"))
	    preview.nextPage();
	    else if(command.equals("previousPage"))
	    preview.previousPage();
	    else if(command.equals("firstPage"))
	    preview.firstPage();
	    else if(command.equals("lastPage"))
	    preview.lastPage();
	    else if(command.equals("print"))
	    preview.print();
	}

	private JButton firstPage = new JButton();
	private JButton lastPage = new JButton();
	private JButton nextPage = new JButton();
	private JButton previousPage = new JButton();
	private JButton print = new JButton();
	/**
	 * Back-reference through which the navigation and print calls reach the dialog.
	 */
	SDSPrintPreview preview;
    }

    /**
     * Every constructor calls init, which shows the dialog, so constructing it displays the
     * preview.
     */
    public SDSPrintPreview(SDSPrintDocument parDocument)
    {
	super();
	document = parDocument;
	init();
    }
    public SDSPrintPreview(JDialog parent,SDSPrintDocument parDocument)
    {
	super(parent);
	document = parDocument;
	init();
    }
    public SDSPrintPreview(JFrame parent,SDSPrintDocument parDocument,boolean modal)
    {
	super(parent,modal);
	document = parDocument;
	init();
    }
    public void setDocument()
    {
	
    }
    public void setZoomIn(int parZoom)
    {
	zoom = parZoom;
    }
    public void setZoomOut(int parZoom)
    {
	zoom = parZoom;
    }
    public int getZoom()
    {
	return zoom;
    }
    /**
     * Steps forward and undoes the step if it passes the last page; with 3 pages at index 2, the
     * index goes to 3 and back to 2, and the page is still re-rendered.
     */
    public void nextPage()
    {
	pageIndex++;
	if(pageIndex > (document.getPageCount()-1))
	pageIndex--;
	renderPage();
    }
    /**
     * Clamps at 0, so on the first page this only re-renders.
     */
    public void previousPage()
    {
	pageIndex--;
	if(pageIndex < 0)
	pageIndex = 0;
	renderPage();
    }
    public void firstPage()
    {
	pageIndex = 0;
	renderPage();
    }
    /**
     * Jumps to index pageCount-1.
     */
    public void lastPage()
    {
	pageIndex = document.getPageCount()-1;
	renderPage();
    }
    /**
     * Any exception from printing is reported in an error dialog titled with this window's title.
     */
    public void print()
    {
	try
	{
	    document.print();
	}
	catch(Exception e)
	{
		JOptionPane.showMessageDialog(this, "Error in printing the document: " +
				e.getMessage(),getTitle(), JOptionPane.ERROR_MESSAGE);
	}
    }
    
    /**
     * The single-page case is tested first because index 0 is then both the first and the last
     * index. Only the previous and next buttons change; first, last and print stay enabled.
     */
    private void updateToolBar()
    {
	if(document.getPageCount() == 1)
	{
	    toolbar.previousPage.setEnabled(false);
	    toolbar.nextPage.setEnabled(false);
	}
	else if(pageIndex == 0)
	{
	    toolbar.previousPage.setEnabled(false);
	    toolbar.nextPage.setEnabled(true);
	}
	else if(pageIndex == (document.getPageCount()-1))
	{
	    toolbar.previousPage.setEnabled(true);
	    toolbar.nextPage.setEnabled(false);    
	}
	else
	{
	    toolbar.previousPage.setEnabled(true);
	    toolbar.nextPage.setEnabled(true);
	}
    }

    /**
     * Status text is one-based, so index 0 of 3 pages reads "Page 1 of 3".
     */
    private void renderPage()
    {
	int totalPages = document.getPageCount();
	pagePanel.renderPage(document.getPage(pageIndex));	
	lbStatus.setText("Page " + (pageIndex+1) +
		" of " + totalPages);
	updateToolBar();
    }
	
    /**
     * Fixed at 400 by 600 whatever the page size.
     */
    public Dimension getPreferredSize()
    {
    	return preferredSize;
    }
    /**
     * Non-opaque viewport and panel let the panel's own painting show. lbStatus must exist before
     * renderPage runs, and renderPage must run before show so that the panel has a page size when
     * it first paints.
     */
    private void init()
    {
	getContentPane().setLayout(mainLayout);
	getContentPane().add(toolbar,"North");
	JScrollPane srollPane = new JScrollPane(pagePanel);
	srollPane.getViewport().setOpaque(false);
	pagePanel.setOpaque(false);
	getContentPane().add(srollPane,"Center");
	setTitle("Print preview:" + document.getDocumentName());
	lbStatus = new JLabel();	
	JPanel botPanel = new JPanel();
	botPanel.add(lbStatus);
	botPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
	getContentPane().add(botPanel,BorderLayout.SOUTH);
	// pack lays out the components, then setSize overrides the packed size with a fixed 750 by
	// 550.
	pack();
	setSize(new Dimension(750,550));
	renderPage();	
	validate();
	show();
    }
    /**
     * Centres before showing; setVisible(true) does the same.
     */
    public void show()
    {
        centerInScreen();
        super.show();
    }
    
    public void setVisible(boolean visible) {
        if(visible)
            centerInScreen();
        super.setVisible(visible);
    }
    
    /**
     * Uses half the difference between the screen size and the window size; a 1920 by 1080 screen
     * and a 750 by 550 dialog give (585, 265). parLoc is (0,0), so it adds nothing.
     */
    private void centerInScreen() 
    {
        int parWd,parHt;
        Point parLoc = new Point(0,0);
        parWd = Toolkit.getDefaultToolkit().getScreenSize().width;
        parHt = Toolkit.getDefaultToolkit().getScreenSize().height;
            
        int x = parLoc.x+ (parWd - getSize().width) / 2;
        int y = parLoc.y+(parHt - getSize().height) / 2;
        setLocation(x, y);
    }    
   }
