package com.symelin.simulatormanager.common;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.symelin.common.log.Tracer;
import com.symelin.common.registry.Registry;
import com.symelin.gui.components.DateTimeLabel;
import com.symelin.gui.components.HelpButton;
import com.symelin.gui.components.NavigationButton;
import com.symelin.gui.font.FontUtils;
import com.symelin.gui.font.FontUtils.UIFontType;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IMainFramePage;
import com.symelin.simulatormanager.plugin.ISimulatorManagerFramePlugin;
import com.symelin.simulatormanager.plugin.PluginManager;
import com.symelin.simulatormanager.scenariobuilder.ScenarioBuilderPlugin;
import com.symelin.simulatormanager.scenariobuilder.ScenarioToolsPanel;
import com.symelin.simulatormanager.trainbuilder.TrainBuilderPlugin;
import com.symelin.simulatormanager.trainbuilder.gui.TrainBuilderPanel;
import com.symelin.simulatormanager.types.Privilege;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public final class SimulatorManagerFrame extends javax.swing.JFrame {
	// Define constants.
	private final static int MIN_WIDTH = 1280;
	private final static int MIN_HEIGHT = 1000;

	/**
	 * The exit value used when the user logs off.
	 */
	private static final int LOGON_AGAIN_EXIT_VALUE = 99;

	public static final Registry registry = Registry.getInstance();
	private static final boolean SCREEN_LOCKED = registry.getBoolean(
			"simulatormanager", "screenLocked", true);
	private static final boolean SCENARIO_BUILDER_ACTIVE = registry.getBoolean(
			"simulatormanager", "scenarioBuilderActive", true);
	private static final boolean TRAIN_BUILDER_ACTIVE = registry.getBoolean(
			"simulatormanager", "trainBuilderActive", true);

	private final PrivilegeManager privilegeManager = PrivilegeManager
			.getInstance();
	private ArrayList<IMainFramePage> mainFramePages = new ArrayList<IMainFramePage>();

	// Private instance variables.
	private JPanel navigationPanel = new JPanel();
	private JPanel mainTitlePanel = new JPanel();
	private JPanel workAreaPanel = new JPanel();
	private int navigationButtons = 0;
	public ScenarioToolsPanel scenarioBuilder = null;
	public TrainBuilderPanel trainBuilder = null;

	private JButton exitButton = new JButton();
	private JButton logoffButton = new JButton();
	private JButton helpButton = new HelpButton(false);

	// Singleton instance of the main frame.
	private static SimulatorManagerFrame _instance = null;
	// Mutex object.
	private static final Object mutex = new Object();

	private BorderLayout borderLayout1 = new BorderLayout();
	private BorderLayout borderLayout2 = new BorderLayout();
	private CardLayout cardLayout1 = new CardLayout();
	private DateTimeLabel timeLabel = new DateTimeLabel();
	private JLabel titleLabel = new JLabel();
	private Border border1;
	private FlowLayout flowLayout1 = new FlowLayout();
	private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	private BoxLayout2 boxLayout21 = new BoxLayout2();

	private static final int NAV_BUTTON_STRUT_SIZE = 35;
	private Component buttonGlue = Box.createVerticalGlue();
	private Component strut6 = Box.createVerticalStrut(10);
	private Component strut7 = Box.createVerticalStrut(10);
	private Component strut8 = Box.createVerticalStrut(10);
	private JPanel jPanel1 = new JPanel();
	private BorderLayout borderLayout4 = new BorderLayout();
	private Component component1;

	private int defaultXPosition = 0;
	private int defaultYPosition = 0;

	/**
	 * The private constructor; initialisation is done by getInstance().
	 */
	private SimulatorManagerFrame() {
		// Empty.
	}

	/**
	 * Gets a reference to the singleton main frame object.
	 * 
	 * @return SimulatorManagerFrame
	 */
	public static synchronized SimulatorManagerFrame getInstance() {
		// Create the singleton instance if necessary.
		if (_instance == null) {
			// _instance is assigned before initialise() runs, so a getInstance() call made on the
			// same thread during initialisation gets the frame before its layout is finished.
			_instance = new SimulatorManagerFrame();

			// Call any initialisation for this object.
			_instance.initialise();
		}

		// Return the singleton instance.
		return _instance;
	}

	/**
	 * Forces destruction of the singleton instance of the main frame object.
	 */
	public static synchronized void destroyInstance() {
		// Forget the singleton instance.
		_instance = null;
	}

	/**
	 * Initialises this object.
	 */
	private void initialise() {
		// Enable window events.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		layoutPanel();

		// Start the clock on the time label in the main title panel.
		timeLabel.setRunning(true);
	}

	/**
	 * Gives all of the plugins a chance to attach themselves to the frame.
	 * 
	 * @return true if all plugins were attached successfully
	 */
	public boolean attachPlugins() {
		boolean result = true;
		// The first plugin to throw stops the loop, so the plugins after it are never attached and
		// the method returns false.
		try {
			// Loop through all of the plugins that implement this interface.
			for (ISimulatorManagerFramePlugin plugin : PluginManager
					.getInstance().getSimulatorManagerFramePlugins()) {
				plugin.attachToSimulatorManager(this);
				Tracer.getInstance().infoFmt(
						"Attached plugin object %s to the frame",
						plugin.getClass().getName());
			}
		} catch (Exception e) {
			Tracer.getInstance().error(e);
			result = false;
		}

		return (result);
	}

	/**
	 * Lay out this frame.
	 */
	private void layoutPanel() {
		// Set the title panel border.
		border1 = BorderFactory.createEmptyBorder(0, 2, 0, 2);

		// Create a horizontal strut of NAV_BUTTON_STRUT_SIZE.
		this.component1 = Box.createHorizontalStrut(NAV_BUTTON_STRUT_SIZE);

		mainTitlePanel.setBackground(new Color(159, 175, 191));
		mainTitlePanel.setBorder(border1);
		mainTitlePanel.setLayout(borderLayout1);

		// Set up the content pane.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setResizable(!SCREEN_LOCKED);
		// The registry can enlarge the window but never shrink it below the minimum. For example,
		// a screenWidth of 1024 still gives 1280.
		int w = Math.max(MIN_WIDTH,
				registry.getInteger("simulatormanager", "screenWidth",
						MIN_WIDTH));
		int h = Math.max(MIN_HEIGHT,
				registry.getInteger("simulatormanager", "screenHeight",
						MIN_HEIGHT));
		setSize(new Dimension(w, h));

		// Set the title text.
		setTitle(SimulatorManagerI18N.t("Simulator Manager Console"));

		// Set the icon image.
		setIconImage(new ImageIcon(ClassLoader.getSystemResource(
				"com/symelin/simulatormanager/graphics/SMC.png")).getImage());

		// Add a window listener for the close event.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				this_windowClosing();
			}
		});

		// Add a component listner for this frame (to cope with screen locking).
		addComponentListener(new ComponentAdapter() {
			// When the screen is locked, any move is undone by snapping back to the default
			// position. That position is (0, 0) until setDefaultPosition is called.
			public void componentMoved(ComponentEvent e) {
				this_componentMoved();
			}
		});

		// Set up the workAreaPanel.
		workAreaPanel.setBorder(BorderFactory.createEtchedBorder());
		workAreaPanel.setLayout(cardLayout1);

		// Set up the time label.
		timeLabel.setForeground(Color.white);
		timeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		timeLabel.setHorizontalTextPosition(SwingConstants.CENTER);

		// Set up the title label.
		titleLabel.setFont(FontUtils.deriveFont(UIFontType.LABEL, Font.BOLD,
				1.27));
		titleLabel.setForeground(Color.white);
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);

		// Initialise the layouts.
		borderLayout1.setHgap(5);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		flowLayout1.setHgap(0);
		flowLayout1.setVgap(0);
		verticalFlowLayout1.setHgap(0);
		verticalFlowLayout1.setVgap(0);
		verticalFlowLayout1.setHorizontalFill(false);

		// Create panels for the Scenario and Train Builder, if active.
		if (SCENARIO_BUILDER_ACTIVE) {
			ScenarioBuilderPlugin sbp = new ScenarioBuilderPlugin();
			this.scenarioBuilder = (ScenarioToolsPanel) sbp.getPanel();
			addMainFramePage(sbp);
		}
		if (TRAIN_BUILDER_ACTIVE) {
			TrainBuilderPlugin tbp = new TrainBuilderPlugin();
			this.trainBuilder = (TrainBuilderPanel) tbp.getPanel();
			// The train builder page is added only if its model initialises, though trainBuilder
			// is set either way.
			if (tbp.initialiseModel()) {
				addMainFramePage(tbp);
			}
		}

		// Set up the exit button.
		exitButton.setBackground(SystemColor.control);
		exitButton.setAlignmentX((float) 0.5);
		exitButton.setAlignmentY((float) 0.5);
		exitButton.setMaximumSize(new Dimension(98, 27));
		exitButton.setMinimumSize(new Dimension(98, 27));
		exitButton.setOpaque(false);
		exitButton.setPreferredSize(new Dimension(20, 20));
		exitButton.setMargin(new Insets(0, 0, 0, 0));
		exitButton.setText(SimulatorManagerI18N.t("Exit"));
		exitButton.addActionListener(e -> completeExit());

		// Set up the log-off button.
		logoffButton.setBackground(SystemColor.control);
		logoffButton.setAlignmentX((float) 0.5);
		logoffButton.setAlignmentY((float) 0.5);
		logoffButton.setMaximumSize(new Dimension(98, 27));
		logoffButton.setMinimumSize(new Dimension(98, 27));
		logoffButton.setOpaque(false);
		logoffButton.setPreferredSize(new Dimension(20, 20));
		logoffButton.setMargin(new Insets(0, 0, 0, 0));
		logoffButton.setText(SimulatorManagerI18N.t("LogOff"));
		logoffButton.addActionListener(e -> completeLogoff());

		// Set up the help button.
		helpButton.setBackground(SystemColor.control);
		helpButton.setAlignmentX((float) 0.5);
		helpButton.setAlignmentY((float) 0.5);
		helpButton.setMaximumSize(new Dimension(98, 27));
		helpButton.setMinimumSize(new Dimension(98, 27));
		helpButton.setOpaque(false);
		helpButton.setPreferredSize(new Dimension(20, 20));
		helpButton.setMargin(new Insets(0, 0, 0, 0));
		helpButton.setText(SimulatorManagerI18N.t("Help"));

		// Set gaps on the border layout.
		borderLayout2.setHgap(3);
		borderLayout2.setVgap(3);

		// Set the navigation panel to use a box layout.
		boxLayout21.setAxis(BoxLayout.Y_AXIS);

		// Set up the panel on the east of the title panel.
		jPanel1.setLayout(borderLayout4);
		jPanel1.setOpaque(false);

		// Add to the main title panel.
		mainTitlePanel.add(timeLabel, BorderLayout.WEST);
		mainTitlePanel.add(titleLabel, BorderLayout.CENTER);
		mainTitlePanel.add(jPanel1, BorderLayout.EAST);
		jPanel1.add(this.component1, BorderLayout.CENTER);

		// Set up the navigation panel.
		navigationPanel.setLayout(boxLayout21);

		// Add the buttons to the navigation panel.
		navigationPanel.add(buttonGlue);
		navigationPanel.add(helpButton);
		navigationPanel.add(strut6);

		// The log-off button and its strut appear only for users holding LOGON_AGAIN_ENABLED.
		if (privilegeManager.hasPrivilege(Privilege.LOGON_AGAIN_ENABLED)) {
			navigationPanel.add(logoffButton);
			navigationPanel.add(strut7);
		}

		navigationPanel.add(exitButton);
		navigationPanel.add(strut8);

		// Add to the content pane of this JFrame object.
		getContentPane().setLayout(borderLayout2);
		getContentPane().add(mainTitlePanel, java.awt.BorderLayout.NORTH);
		getContentPane().add(navigationPanel, java.awt.BorderLayout.WEST);
		getContentPane().add(workAreaPanel, java.awt.BorderLayout.CENTER);
	}

	/**
	 * Finalise this object.
	 */
	protected void finalize() {
		if (null != _instance) {
			_instance = null;
		}
		// Stop the time clock.
		timeLabel.setRunning(false);
	}

	/**
	 * Called when a navigation button is released.
	 * 
	 * @param button
	 *            The source button.
	 */
	public void buttonReleased(NavigationButton button) {
		// The lock is the static mutex, so every button release is serialised across instances.
		synchronized (mutex) {
			// Every page button is cleared first, so at most one stays selected.
			for (IMainFramePage p : mainFramePages) {
				p.getButton().setSelected(false);
			}
			// The card is looked up by the button's name, but it was registered under
			// page.getName(). The two must match, or CardLayout shows nothing new while the button
			// and title still change.
			this.cardLayout1.show(this.workAreaPanel, button.getName());
			button.setSelected(true);
			this.titleLabel.setText(button.getText());
		}
	}

	/**
	 * Adds a new panel/button representing a page in the main framework.
	 * 
	 * @param page
	 *            The page descriptor.
	 */
	public void addMainFramePage(IMainFramePage page) {
		// A page the privilege manager refuses is dropped without trace: no card, no button, and
		// it never enters mainFramePages. The builder panel fields set in layoutPanel are still
		// assigned in that case.
		if (!page.isPageUsageAllowed(this.privilegeManager)) {
			return;
		}
		NavigationButton button = page.getButton();
		int w = registry.getInteger("simulatormanager", "buttonWidth", 98);
		int h = registry.getInteger("simulatormanager", "buttonHeight", 90);
		button.setBackground(SystemColor.control);
		button.setMaximumSize(new Dimension(w, h));
		button.setMinimumSize(new Dimension(w, h));
		button.setPreferredSize(new Dimension(w, h));
		this.workAreaPanel.add(page.getPanel(), page.getName());

		// Each page inserts its button and a strut at the running index, which stays ahead of the
		// glue and the help, log-off and exit buttons. The builder pages are added before
		// layoutPanel appends those, and plugin pages added later still land above the glue. The
		// counter must rise by exactly two per page, or later inserts will interleave with the
		// fixed buttons.
		this.navigationPanel.add(button, null, this.navigationButtons++);
		this.navigationPanel.add(Box.createVerticalStrut(NAV_BUTTON_STRUT_SIZE),
				null, this.navigationButtons++);

		// Add a listener to identify which button is pressed.
		button.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				buttonReleased(button);
			}
		});

		this.mainFramePages.add(page);

		// The first page accepted becomes the visible card and sets the title, so the work area is
		// never left blank once a page exists.
		if (this.mainFramePages.size() == 1) {
			buttonReleased(button);
		}
	}

	/**
	 * The frame is moved here directly, and componentMoved then holds it at this spot while the
	 * screen is locked.
	 */
	void setDefaultPosition(int x, int y) {
		this.defaultXPosition = x;
		this.defaultYPosition = y;
		setLocation(defaultXPosition, defaultYPosition);
	}

	private void this_componentMoved() {
		if (SCREEN_LOCKED) {
			setLocation(defaultXPosition, defaultYPosition);
			repaint();
		}
	}

	/**
	 * This differs from completeExit only in the exit status, 99 instead of 0.
	 */
	private void completeLogoff() {
		int returnVal = JOptionPane.showConfirmDialog(this,
				SimulatorManagerI18N.t("Are you sure you want to log off?"),
				SimulatorManagerI18N.t("Log Off"), JOptionPane.YES_NO_OPTION);
		if (returnVal == JOptionPane.YES_OPTION) {
			// The frame is hidden before System.exit, and any answer other than Yes leaves it
			// open.
			setVisible(false);
			System.exit(LOGON_AGAIN_EXIT_VALUE);
		}
	}

	/**
	 * Completely exits the Simulator Manager Console application.
	 */
	private void completeExit() {
		int returnVal = JOptionPane.showConfirmDialog(this,
				SimulatorManagerI18N.t("Are you sure you want to exit?"),
				SimulatorManagerI18N.t("Exit"), JOptionPane.YES_NO_OPTION);

		if (returnVal == JOptionPane.YES_OPTION) {
			setVisible(false);
			System.exit(0);
		}
	}

	/**
	 * This handler only runs finalization and garbage collection, so the frame stays open and the
	 * application keeps running.
	 */
	private void this_windowClosing() {
		System.runFinalization();
		System.gc();
	}

}
