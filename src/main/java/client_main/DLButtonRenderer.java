package client_main;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the Download cell of the game list as a button.
 */
class DLButtonRenderer extends JButton implements TableCellRenderer {

	DLButtonRenderer() {
		super("Download");
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return this;
	}
}
