package client_main;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * The Download button of the game list: a click on the cell "gameType,updateURL" updates that game library.
 */
class DLButtonEditor extends AbstractCellEditor implements TableCellEditor {

	private final JButton button = new JButton("Download");
	private String value;

	DLButtonEditor(final DLCallback callback) {
		button.addActionListener(event -> {
			fireEditingStopped();
			String[] r = value.split(",", 2);
			callback.updateLibrary(r[0], r[1]);
		});
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		this.value = (String) value;
		return button;
	}

	@Override
	public Object getCellEditorValue() {
		return value;
	}
}
