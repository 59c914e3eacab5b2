/*
 * Keeps one static undo/redo history of table cell edits, shared by every caller. Each entry is a
 * list of UndoState stored under an integer key; position is the current entry, and undoable
 * entries lie above min, up to max. change records an edit, either as a new entry or, between lock
 * and unlock, appended to one grouped entry. undo and redo write an entry back into a
 * ProductsTableModel or OrdersTableModel and replace it with the values they overwrote, so the
 * same entry can be replayed the other way. The ribbon's undo buttons are refreshed after every
 * change of state.
 */
package lorlenex.managers;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.models.UndoState;
import lorlenex.models.tablemodels.OrdersTableModel;
import lorlenex.models.tablemodels.ProductsTableModel;
import lorlenex.utils.LogFactory;

/**
 * Cofanie zmian
 *
 */
public class UndoManager extends AbstractManager {
    
    /**
     * Ilość wpisów w historii zmian
     */
    public static final int MAX_UNDO_REPEATS = 20;
    
    /**
     * Logger
     */
    private static Log log = LogFactory.getLogger(UndoManager.class);
    
    /**
     * Aktualna pozycja
     */
    private static int position = 0;
    
    /**
     * Ostatnia pozycja
     */
    private static int max = 0;
    
    /**
     * Najstarsza pozycja
     */
    private static int min = 0;
    
    /**
     * Czy zmiany są grupowane w jednym wpisie historii
     */
    private static boolean locked = false;
    
    /**
     * This flag is false only while undo is writing values into a model; isModified exposes it.
     */
    private static boolean modified = true;
    
    /**
     * Historia zmian
     */
    private static Map<Integer, List<UndoState>> states = new HashMap<Integer, List<UndoState>>();
    
    /**
     * Resetuje cofanie zmian
     */
    public static void reset() {
        // All counters return to zero and every entry is dropped, so neither undo nor redo is
        // possible afterward.
        states.clear();
        max = 0;
        min = 0;
        position = 0;
        RibbonManager.updateUndoButtons();
    }
    
    /**
     * Zwraca informację czy możliwe jest cofnięcie zmian
     * @return
     */
    public static boolean canUndo() {
        // An entry at key min is never undone. For example, after 21 unlocked changes, max is 21
        // and min is 1, so undo reaches down to entry 2, which leaves 20 steps.
        return position > min;
    }
    
    /**
     * Zwraca informację czy możliwe jest powtórzenie zmian
     * @return
     */
    public static boolean canRedo() {
        return position < max;
    }
    
    /**
     * Zwraca czy zmiany są grupowane w jednym wpisie historii
     * @return true jeśli kolejne zmiany trafiają do bieżącego wpisu
     */
    public static boolean isLocked() {
        return locked;
    }
    
    /**
     * Rozpoczyna nowy wpis, do którego trafiają kolejne zmiany
     */
    public static void lock() {
        locked = true;
        // The position advances and any stale entry at the new key is cleared, so later change
        // calls append to a fresh group. Redo entries beyond this key are dropped only in unlock.
        position++;
        states.remove(position);
        RibbonManager.updateUndoButtons();
    }
    
    /**
     * Odblokowuje
     */
    public static void unlock() {
        locked = false;
        // If the group received any change, the redo entries above it are discarded. An empty
        // group instead steps position back, so it leaves no entry.
        if (states.get(position) != null) {
            for (int i = position+1; i <= max; i++) {
                states.remove(i);
            }
        } else {
            position--;
        }
        max = position;
        RibbonManager.updateUndoButtons();
    }
    
    /**
     * Zapisuje zmianę w historii
     * @param value
     * @param x
     * @param y
     * @param date
     * @param status
     */
    public static void change(Object value, int x, int y, String date, Integer status) {
        
        // nowa pozycja, zabezpieczenie przed nakładaniem się wpisów
        if (!locked) {
            // A new entry discards every key from position up to the old max, which cuts off the
            // redo branch.
            position++;
            for (int i = position; i <= max; i++) {
                states.remove(i);
            }
            max = position;
            // The window is kept at MAX_UNDO_REPEATS. For example, with min 0 and max 21, min
            // becomes 1 and key 0 is removed.
            if (max - min > MAX_UNDO_REPEATS) {
                int oldMin = min;
                min = max - MAX_UNDO_REPEATS;
                for (int i = oldMin; i < min; i++) {
                    states.remove(i);
                }
            }
        }
        // Under lock the key may have been cleared by lock(), so the list is created on the first
        // change of the group.
        if (!states.containsKey(position)) {
            states.put(position, new LinkedList<UndoState>());
        }
        states.get(position).add(new UndoState(value, x, y, date, status));
        RibbonManager.updateUndoButtons();
    }
    
    /**
     * Cofnij zmianę
     * @param table
     */
    public static void undo(JTable table) {
        
        TableModel model = table.getModel();
        
        try {
            
            // Before each cell is restored, the entry is swapped for a new list holding that
            // cell's current values, so a redo at this key can put them back. undo itself does not
            // check canUndo.
            List<UndoState> repeats = states.get(position);
            states.remove(position);
            states.put(position, new LinkedList<UndoState>());

            if (repeats != null) {
                for (UndoState state : repeats) {
                    if (model instanceof ProductsTableModel) {
                        
                        states.get(position).add(
                                new UndoState(
                                    model.getValueAt(state.getRow(), state.getCol()), 
                                    state.getRow(), 
                                    state.getCol(),
                                    (String)model.getValueAt(state.getRow(), ProductsTableModel.getColumnPosition("Aktualizacja")),
                                    (Integer)model.getValueAt(state.getRow(), ProductsTableModel.getColumnPosition("Zmodyfikowany"))
                                )
                            );
                        
                        // While the restore writes into the model, modified stays false, and it is
                        // set back to true afterward.
                        modified = false;
                        
                        // The saved date and status are written back only when the row is
                        // currently marked modified, that is, when its status is not 0.
                        if (!((ProductsTableModel) model).getValueAt(state.getRow(), "Zmodyfikowany").equals(0)) {
                            ((ProductsTableModel) model).setValueAt(state.getDate(), state.getRow(), "Aktualizacja", false);
                            ((ProductsTableModel) model).setValueAt(state.getStatus(), state.getRow(), "Zmodyfikowany", false);
                        }
                        
                        ((ProductsTableModel) model).undoValueAt(state.getValue(), state.getRow(), state.getCol());
                        
                        modified = true;
                        
                    } else if (model instanceof OrdersTableModel) {
                        
                        states.get(position).add(
                                new UndoState(
                                    model.getValueAt(state.getRow(), state.getCol()), 
                                    state.getRow(), 
                                    state.getCol(),
                                    "",
                                    (Integer)model.getValueAt(state.getRow(), OrdersTableModel.getColumnPosition("Zmodyfikowany"))
                                )
                            );
                        
                        modified = false;
                        
                        if (!((OrdersTableModel) model).getValueAt(state.getRow(), "Zmodyfikowany").equals(0)) {
                            ((OrdersTableModel) model).setValueAt(state.getStatus(), state.getRow(), "Zmodyfikowany", false);
                        }
                        
                        ((OrdersTableModel) model).undoValueAt(state.getValue(), state.getRow(), state.getCol());
                        
                        modified = true;
                    }
                }
            }

        } catch (Exception e) {
            // Any error is reported, and position is still decremented below, so a failed undo
            // moves back anyway.
            BugTracker.getInstance().reportError("Error UNDO", UndoManager.class, e);
        }

        position--;
        RibbonManager.updateUndoButtons();
    }
    
    /**
     * Powtarza zmiane
     * @param table
     */
    public static void redo(JTable table) {
        
        TableModel model = table.getModel();
        
        // The position is advanced before the entry is read. A missing entry makes the loop throw
        // NullPointerException, which the catch below does not handle, so callers should check
        // canRedo first.
        position++;
        
        try {
            
            List<UndoState> repeats = states.get(position);
            states.remove(position);
            states.put(position, new LinkedList<UndoState>());
            
            for(UndoState state : repeats) {
                if (model instanceof ProductsTableModel) {
                    
                    // The date and status are saved for a later undo, but redo itself restores
                    // only the cell value through redoValueAt.
                    UndoState tmpState = new UndoState(
                                    model.getValueAt(state.getRow(), state.getCol()), 
                                    state.getRow(), 
                                    state.getCol(),
                                    (String)model.getValueAt(state.getRow(), ProductsTableModel.getColumnPosition("Aktualizacja")),
                                    (Integer)model.getValueAt(state.getRow(), ProductsTableModel.getColumnPosition("Zmodyfikowany"))
                                );
                    
                    states.get(position).add(tmpState);
                    
                    ((ProductsTableModel) model).redoValueAt(state.getValue(), state.getRow(), state.getCol());
                    
                } else if (model instanceof OrdersTableModel) {
                    
                    UndoState tmpState = new UndoState(
                                    model.getValueAt(state.getRow(), state.getCol()), 
                                    state.getRow(), 
                                    state.getCol(),
                                    "",
                                    (Integer)model.getValueAt(state.getRow(), OrdersTableModel.getColumnPosition("Zmodyfikowany"))
                                );
                    
                    states.get(position).add(tmpState);
                    
                    ((OrdersTableModel) model).redoValueAt(state.getValue(), state.getRow(), state.getCol());
                }
            }
        
        } catch (ConcurrentModificationException e) {
            // Only ConcurrentModificationException is caught and reported; other exceptions
            // propagate with position already advanced.
            BugTracker.getInstance().reportError("Error REDO", UndoManager.class, e);
        }       

        RibbonManager.updateUndoButtons();
    }

    public static boolean isModified() {
        return modified;
    }
}
