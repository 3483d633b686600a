/*
 * Builds a random radial mindmap in an mmGraph once the user confirms a modal settings dialog.
 * insertGraph creates the inner dialog on first use, loads the current maxChildren and treeDepth
 * into its text fields, centers it and shows it. Its Insert button parses the fields back through
 * the setters and calls generateRadialMap. That method clears the model and adds a floating root,
 * then splits the root's branches between left and right level lists. It grows each level into the
 * next, then moves every branch target into columns centered on the root, with insertion and moves
 * wrapped in one beginUpdate/endUpdate pair.
 */
package com.mxgraph.examples.swing.creator;

import com.mxgraph.mindmap.view.mmGraph;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxGraphModel;
import com.callavo.gaia.model.properties.CellProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class GraphCreator
{

	public static final int FULLY_CONNECTED = 0;
	public static final int RANDOM_CONNECTED = 1;
	public static final int MAP = 2;
	public static final int FLOW = 3;

	/**
	 * setNumNodes clamps this to 1..2000000.
	 */
	protected int numNodes = 36;
	/**
	 * A depth of d gives 2*d level lists, one left and one right list per column; setTreeDepth
	 * clamps to 1..15, but this starting value is not clamped.
	 */
	protected int treeDepth = 36;
	/**
	 * Upper bound of the random child count drawn for the root and for every branch;
	 * generateRadialMap raises it to 1 if it is lower.
	 */
	protected int maxChildren = 2;
	
	/**
	 * Horizontal gap between columns; it is also counted once per level list in the map width.
	 */
	protected int columnDist = 250;
	/**
	 * Vertical step between cells in a column, and the per-cell height used for the map height.
	 */
	protected int cellSpacing = 150;
	
	protected FactoryConfigDialog dialog;

	/**
	 * Inserts the example graph into the specified graph.
	 */
	public void insertGraph(mmGraph graph, int graphType)
	{
		// The dialog is built once and reused on later calls.
		if (dialog == null)
		{
			dialog = new FactoryConfigDialog();
		}

		// Refreshes the text fields from the current generator values each time the dialog opens.
		dialog.configureLayout(graph, graphType);
		dialog.setModal(true);

		// center uses the window size, which the dialog's constructor already set with pack.
		center(dialog);

		dialog.setVisible(true);
	}

	/**
	 * Clears the graph and generates a random radial mindmap.
	 * 
	 * @param graph The graph
	 */
	public void generateRadialMap(mmGraph graph)
	{
		int minChildren = 1;
		
		// With maxChildren below 1 the range in the count formula is zero or negative, so a draw
		// could yield 0 or fewer children; e.g. maxChildren -1 gives floor(r * -1) + 1 = 0.
		if (this.maxChildren < minChildren) this.maxChildren = minChildren;	// Ensure we don't trip over ourselves

		((mxGraphModel) graph.getModel()).clear();
		Object parent = graph.getDefaultParent();

		// Each level holds the branches of one column, alternating left and right
		List<List<Object>> levels = new ArrayList<>();

		graph.getModel().beginUpdate();
		try
		{
			// Add a floater (or our root)
			Object val = new CellProperties("This is the floating idea of this mindmap");
			// The root's position here is provisional; the layout pass below moves it to the map
			// center.
			Object v1 = graph.insertFloatingIdea(parent, "root", val, 200.0, 240.0, 165.0, 110.0, "shape=image;image=main_BookAsset");
			
			// Add branches randomly
			mxGeometry bounds = graph.getCellGeometry(v1);
			// Random number of branches between minChildren and maxChildren
			int childCount = (int) (Math.floor(Math.random() * ((maxChildren - minChildren) + 1)) + minChildren);
			
			// Keep track of all the right/left nodes
			List<Object> leftArray = new ArrayList<>();
			List<Object> rightArray = new ArrayList<>();
			// Index 2*c holds the left list of column c and 2*c+1 its right list.
			levels.add(leftArray);
			levels.add(rightArray);
			
			// Even branches go left and odd ones right, so 3 branches put 0 and 2 on the left and
			// 1 on the right; the positions passed are replaced by the layout pass.
			for (int i = 0; i < childCount; i++)
			{
				Object nextBranch = graph.insertBranch(null, null, new CellProperties("Test Label"), v1, 500, 100 * (i + 1), "strokeColor=#FF0000;");
				if (i % 2 == 0) 
				{
					leftArray.add(nextBranch);
				} else 
				{
					rightArray.add(nextBranch);
				}
			}
			
			// Add branches and leaves, create levels
			for (int i = 0; i < treeDepth - 1; i++)
			{
				// Each pass appends column i+1 and then reads column i at indices 2i and 2i+1,
				// filled by the earlier pass or by the root loop.
				List<Object> nextLeftArray = new ArrayList<>();
				List<Object> nextRightArray = new ArrayList<>();
				levels.add(nextLeftArray);
				levels.add(nextRightArray);	
				
				// Make branches off of each one of these branches
				List<Object> currentLeftArray = levels.get(i * 2);
				List<Object> currentRightArray = levels.get((i * 2) + 1);
				
				for (int j = 0; j < currentLeftArray.size(); j++)
				{
					Object currentBranch = currentLeftArray.get(j);
					int leftChildCount = (int) (Math.floor(Math.random() * ((maxChildren - minChildren) + 1)) + minChildren);
					
					for (int k = 0; k < leftChildCount; k++)
					{
						// The branch's target terminal is passed to insertBranch in the same
						// position the root took in the first loop, and its geometry gives
						// provisional coordinates offset 100 right and 20*k down.
						Object nextTerminal = graph.getModel().getTerminal(currentBranch, false);
						mxGeometry terminalPositon =  graph.getModel().getGeometry(nextTerminal);
						Object nextBranch = graph.insertBranch(null, null, new CellProperties("Test Label"), nextTerminal, (int) terminalPositon.getX() + 100, (int) terminalPositon.getY() + (k * 20), "strokeColor=#FF0000;");
						nextLeftArray.add(nextBranch);
					}	
				}
				// Same growth for the right side, so each side only extends from its own previous
				// column.
				for (int j = 0; j < currentRightArray.size(); j++)
				{
					Object currentBranch = currentRightArray.get(j);
					int rightChildCount = (int) (Math.floor(Math.random() * ((maxChildren - minChildren) + 1)) + minChildren);
					
					for (int k = 0; k < rightChildCount; k++)
					{
						Object nextTerminal = graph.getModel().getTerminal(currentBranch, false);
						mxGeometry terminalPositon =  graph.getModel().getGeometry(nextTerminal);
						Object nextBranch = graph.insertBranch(null, null, new CellProperties("Test Label"), nextTerminal, (int) terminalPositon.getX() + 100, (int) terminalPositon.getY() + (k * 20), "strokeColor=#FF0000;");
						nextRightArray.add(nextBranch);
					}	
				}
			}
			
			// Create an even side layout

				int numColumns = levels.size() / 2;
				// The largest list of any side or column sets the map height.
				int tallestColumn = 0;
				for (int i = 0; i < levels.size(); i++)
				{
					tallestColumn = Math.max(tallestColumn, levels.get(i).size());
				}
				
				// Move the middle idea to the correct place
				double mapWidth = (columnDist * levels.size()) + bounds.getWidth();
				// Example: treeDepth 2 gives 4 lists, so a 165-wide root gives mapWidth 4*250+165
				// = 1165; a tallest list of 3 and a root height of 110 give mapHeight 3*150+110 =
				// 560.
				double mapHeight = (cellSpacing * tallestColumn) + bounds.getHeight();
				
				double heightBuffer = 50.0;
				double widthBuffer = 50.0;
				
				// With those numbers verticalCenter = 50+280 = 330, currentXLeft = 50+582.5-82.5 =
				// 550 and currentXRight = 715.
				double verticalCenter = heightBuffer + (mapHeight / 2.0);
				double currentXLeft = widthBuffer + (mapWidth / 2.0) - (bounds.getWidth() / 2.0); 
				double currentXRight = currentXLeft + bounds.getWidth();
				// A clone is edited and then set back through the model, leaving the stored
				// geometry as it is until setGeometry.
				mxGeometry newPosition = (mxGeometry) bounds.clone();
				newPosition.setX(currentXLeft);
				newPosition.setY(verticalCenter - (bounds.getHeight() / 2.0));
				graph.getModel().setGeometry(v1, newPosition);
				// The first column sits one columnDist outside the root's edges: 300 on the left
				// and 965 on the right in the example.
				currentXLeft -= columnDist;
				currentXRight += columnDist;
				
				for (int i = 0; i < levels.size(); i++)
				{
					double levelHeight = levels.get(i).size() * cellSpacing;
					// Each list is centered on verticalCenter; 3 cells start at 330-225 = 105 and
					// step to 255 and 405.
					double currentY = verticalCenter - (levelHeight / 2.0);
					
					for (int j = 0; j < levels.get(i).size(); j++)
					{
						Object currentBranch = levels.get(i).get(j);
						Object currentTarget = graph.getModel().getTerminal(currentBranch, false);
						mxGeometry currentTargetPosition = (mxGeometry) graph.getModel().getGeometry(currentTarget).clone();
						currentTargetPosition.setY(currentY);
						currentY += cellSpacing;
						if (i % 2 == 0)
						{
							// Left
							currentTargetPosition.setX(currentXLeft);
						} else
						{
							// Right
							currentTargetPosition.setX(currentXRight);
						}
						graph.getModel().setGeometry(currentTarget, currentTargetPosition);
					}
					
					// x moves only after a right list, so the left and right lists of one column
					// share the same offset from the root.
					if (i % 2 == 1)
					{
						currentXLeft -= columnDist;
						currentXRight += columnDist;
					}
				}
		}
		finally
		{
			// In finally so the update is closed even when insertion or layout throws.
			graph.getModel().endUpdate();
		}
	}
	
	public int getTreeDepth() {
		return this.treeDepth;
	}
	
	public int getNumNodes() {
		return this.numNodes;
	}
	
	public void setTreeDepth(int depth) {
		if (depth < 1) {
			depth = 1;
		} else if (depth > 15) {
			depth = 15;
		}
		this.treeDepth = depth;
	}
	
	public void setNumNodes(int numNodes) {
		if (numNodes < 1) {
			numNodes = 1;
		} else if (numNodes > 2000000) { 
			numNodes = 2000000;
		}
		this.numNodes = numNodes;
	}
	
	public int getMaxNodesPerTreeLevel()
	{
		return this.maxChildren;
	}
	
	/**
	 * No clamping here; generateRadialMap raises values below 1.
	 */
	public void setMaxNodesPerTreeLevel(int maxChildren)
	{
		this.maxChildren = maxChildren;
	}
	
	
	/**
	 * Helper method to center the given window on the screen.
	 * 
	 * @param wnd
	 */
	public static void center(Window wnd)
	{
		// Integer division, so an odd leftover pixel is dropped.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = wnd.getSize();
		wnd.setLocation(
				(screenSize.width / 2 - (frameSize.width / 2)),
				(screenSize.height / 2 - (frameSize.height / 2)));
	}

	/**
	 * Defines a dialog to configure a generator param
	 */
	public class FactoryConfigDialog extends JDialog
	{

		private static final long serialVersionUID = 1535851135077957959L;

		protected boolean insertGraph = false;

		protected mmGraph graph;

		protected int graphType;

		protected JTextField maxTreeNodeChildren = new JTextField();
		
		protected JTextField treeDepth = new JTextField();
		
		public FactoryConfigDialog()
		{
			// No owner frame; the true argument makes the dialog modal.
			super((Frame) null, "Configure Sample Graph", true);

			JPanel panel = new JPanel(new GridLayout(4, 2, 4, 4));

			panel.add(new JLabel("Max Child Nodes in Tree"));
			panel.add(maxTreeNodeChildren);

			panel.add(new JLabel("Tree Depth"));
			panel.add(treeDepth);
			
			JPanel panelBorder = new JPanel();
			panelBorder.setBorder(new EmptyBorder(10, 10, 10, 10));
			panelBorder.add(panel);

			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			panel.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY),
					BorderFactory.createEmptyBorder(16, 8, 8, 8)));

			JButton applyButton = new JButton("Insert");
			JButton closeButton = new JButton("Cancel");

			buttonPanel.add(closeButton);
			buttonPanel.add(applyButton);

			// Pressing Enter triggers Insert.
			getRootPane().setDefaultButton(applyButton);

			applyButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Integer.parseInt throws NumberFormatException on non-numeric text, and then
					// the map is not generated and the dialog stays open.
					applyValues();
					generateRadialMap(graph);
					setVisible(false);
				}
			});

			closeButton.addActionListener(new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					insertGraph = false;
					setVisible(false);
				}
			});

			getContentPane().add(panelBorder, BorderLayout.CENTER);
			getContentPane().add(buttonPanel, BorderLayout.SOUTH);

			pack();
			setResizable(false);
		}

		/**
		 * Configures the dialog with the given graph and type
		 * @param graph mmGraph to modify
		 * @param layoutType type of layout
		 */
		public void configureLayout(mmGraph graph, int layoutType)
		{
			// Kept so the Insert handler knows which graph to regenerate.
			this.graph = graph;
			this.graphType = layoutType;
			
			maxTreeNodeChildren.setText(String.valueOf(getMaxNodesPerTreeLevel()));
			treeDepth.setText(String.valueOf(getTreeDepth()));
		}

		/**
		 * Transfers the current values to the generator.
		 */
		protected void applyValues()
		{
			// setTreeDepth clamps its value to 1..15, while the max-children value is stored as
			// parsed.
			setMaxNodesPerTreeLevel(Integer.parseInt(maxTreeNodeChildren.getText()));
			setTreeDepth(Integer.parseInt(treeDepth.getText()));
		}
		
	}

}
