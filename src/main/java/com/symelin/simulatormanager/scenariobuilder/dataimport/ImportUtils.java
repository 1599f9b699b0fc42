/*
 * Builds IImportableEntity objects from plain values and callbacks, and a sorted table that tints
 * highlighted rows. The asImportableEntity overloads chain down to the full form: one supplies no
 * image and an empty position list, one wraps a single position, and one derives renameRequired
 * from testNewName. The returned anonymous object captures every argument at creation and returns
 * the same references from its getters. newNameAcceptable and doImport pass straight through to
 * the callbacks. The class cannot be instantiated.
 */
package com.symelin.simulatormanager.scenariobuilder.dataimport;

import com.symelin.gui.components.table.SortedTable;
import com.symelin.gui.components.table.TableSorter;
import com.symelin.trackdatautils.model.SegmentPosition;

import java.awt.Color;
import java.awt.Component;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.annotation.Nullable;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

final class ImportUtils {

	static <T> IImportableEntity<T> asImportableEntity(IEntityType type, T entity, ClassAndTextKey key, String name,
			String description, Function<String, Boolean> testNewName,
			BiFunction<String, Collection<SegmentPosition>, T> doImport) {
		// Uses a null image and an empty, immutable position list.
		return asImportableEntity(type, entity, key, name, description, null, Collections.emptyList(), testNewName,
				doImport);
	}

	static <T> IImportableEntity<T> asImportableEntity(IEntityType type, T entity, ClassAndTextKey key, String name,
			String description, @Nullable ImageIcon image, SegmentPosition position,
			Function<String, Boolean> testNewName, BiFunction<String, Collection<SegmentPosition>, T> doImport) {
		// Collections.singleton gives an immutable one-element collection.
		return asImportableEntity(type, entity, key, name, description, image, Collections.singleton(position),
				testNewName, doImport);
	}

	static <T> IImportableEntity<T> asImportableEntity(IEntityType type, T entity, ClassAndTextKey key, String name,
			String description, @Nullable ImageIcon image, Collection<SegmentPosition> positions,
			Function<String, Boolean> testNewName, BiFunction<String, Collection<SegmentPosition>, T> doImport) {
		// If testNewName rejects the original name, renameRequired is true, and if it accepts it,
		// false. This is evaluated once, so later changes to what the callback accepts do not
		// update it.
		return asImportableEntity(type, entity, key, name, description, image, positions, !testNewName.apply(name),
				testNewName, doImport);
	}

	@SuppressWarnings("null")
	static <T> IImportableEntity<T> asImportableEntity(IEntityType type, T entity, ClassAndTextKey key, String name,
			String description, @Nullable ImageIcon image, Collection<SegmentPosition> positions, boolean renameRequired,
			Function<String, Boolean> testNewName, BiFunction<String, Collection<SegmentPosition>, T> doImport) {
		return new IImportableEntity<T>() {

			@Override
			public T getEntity() {
				return entity;
			}

			@Override
			public IEntityType getType() {
				return type;
			}

			@Override
			public ClassAndTextKey getScriptMapKey() {
				return key;
			}

			@Override
			public String getName() {
				return name;
			}

			@Override
			public String getDescription() {
				return description;
			}

			@Override
			public @Nullable ImageIcon getImageIcon() {
				return image;
			}

			@Override
			public Collection<SegmentPosition> getSegmentPositions() {
				return positions;
			}

			@Override
			public boolean renameRequired() {
				return renameRequired;
			}

			@Override
			public boolean newNameAcceptable(String name) {
				// The parameter shadows the captured name, so the caller's candidate is tested,
				// not the original name.
				return testNewName.apply(name);
			}

			@Override
			public T doImport(String name, Collection<SegmentPosition> localPositions) {
				// The name and positions here come from the caller, shadowing the captured ones;
				// for example, a renamed import passes the new name.
				return doImport.apply(name, localPositions);
			}

			@Override
			public String toString() {
				// Formats as type name, colon, entity name, then the description in parentheses.
				return MessageFormat.format("{0}: {1} ({2})", type.getName(), name, description);
			}

		};

	}

	/**
	 * Read once when the class loads, so it reflects the look and feel active then; UIManager
	 * returns null if the key is absent.
	 */
	final static Color SELECTED_FOR_IMPORT_CELL_BG_COLOUR = UIManager.getColor("Button.select");

	static SortedTable newImportSelectionHighlightingSortedTable(TableSorter sorter,
			Function<Integer, Boolean> isHighlighted) {
		return new SortedTable(sorter) {
			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				Component c = super.prepareRenderer(renderer, row, column);

				// Selected rows keep the normal selection colour. row is the view index given to
				// prepareRenderer, so after sorting the callback receives view positions.
				if ((isRowSelected(row) == false) && isHighlighted.apply(Integer.valueOf(row)).booleanValue()) {
					c.setBackground(SELECTED_FOR_IMPORT_CELL_BG_COLOUR);
				}
				return c;
			}
		};
	}

	private ImportUtils() {
		// Throwing also blocks instantiation through reflection.
		throw new IllegalStateException("Helper class; cannot construct.");
	}
}
