/*
 * Fills a gallery table with a product's images and loads their thumbnails in the background. run
 * queues load on the Swing event thread; load installs a fresh model and adds every image row with
 * a loading placeholder and a delete icon. It then starts one worker thread per image. Each worker
 * fetches its thumbnail and queues an update that puts it into the matching row's thumbnail
 * column.
 */
package lorlenex.threads;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.constants.Constants;
import lorlenex.helpers.TableHelper;
import lorlenex.models.tablemodels.GalleryTableModel;
import lorlenex.models.vo.ProductImage;
import lorlenex.utils.IconsCache;
import lorlenex.utils.ImgCache;
import lorlenex.utils.LogFactory;
import lorlenex.utils.ResourceLoader;

/**
 * Watek sluzacy do ladowania listy zdjec dla produktu
 *
 */
public class LoadProductGalleryThread extends AbstractThread implements Runnable  {

	private static Log log = LogFactory.getLogger(LoadProductGalleryThread.class);
	private JTable table;
	private Integer productId;
	
	public static final String DEFAULT_IMG_EXT = ".jpg";
	
	public LoadProductGalleryThread(JTable table, Integer productId) {
		this.table = table;
		this.productId = productId;
	}
	
	// GUI
	private void load() {
		
		final GalleryTableModel tableModel = new GalleryTableModel();
		// The table stays disabled while rows are built; it is re-enabled by a task queued in
		// finally, which runs only after this load has finished on the event thread.
		table.setEnabled(false);
		table.setModel(tableModel);
		
		TableHelper.initWidthsDefault(table, GalleryTableModel.LONG_VALUES);
		table.setRowHeight(Constants.TABLE_GALLERY_ROW_HEIGHT);
		
		TableHelper.setTableGalleryEditorsAndRenderers(table);
		
		try {

			final ImageIcon deleteIcon = new ImageIcon(ResourceLoader.getBinaryResource("lorlenex/resources/icons/adddelete/delete.png"));
			final List<ProductImage> productImages = registry.getGfxDao().getImages(productId);
			int count = productImages.size();
			
			// zaladowanie domyslnych ikon
			for(ProductImage image : productImages) {
				// Placeholder shown until the worker for this image delivers its thumbnail.
				image.set("thumb", IconsCache.getIcon("lorlenex/resources/icons/loading.png"));
				image.set("actions", deleteIcon);
				tableModel.addImage(image);
			}
			tableModel.fireTableDataChanged();
			
			log.debug("Product images for product  "+this.productId+"="+count);
			
			// One plain thread is started per image with no pool, so a gallery of 40 images starts
			// 40 threads at once.
			for(int i = 0; i < count; i++) {
				
				final int index = i;
				
				// pobieranie miniatur
				new Thread(new Runnable() {
					public void run() {
						
						// The row height is passed as the size limit so thumbnails fit the row.
						int limit = Constants.TABLE_GALLERY_ROW_HEIGHT;
						ImageIcon icon = null;
						String gfxId = (String)productImages.get(index).get("gfx_id");
						String unicName = (String)productImages.get(index).get("unic_name");
						
						// Images whose added field is "1" are read from the local cache when they
						// have no url and from their remote url otherwise; all others are fetched
						// from the shop by unic_name.
						if(((String)productImages.get(index).get("added")).equals("1")) {
							if(productImages.get(index).get("url") == null || ((String)productImages.get(index).get("url")).isEmpty()) {
								icon = ImgCache.getCachedImageLocal(unicName, limit);
							} else {
								icon = ImgCache.getCachedImageRemote((String)productImages.get(index).get("url"), limit);
							}
						} else {
							icon = ImgCache.getImageFromShop(unicName, limit);
						}

						// ustawiamy miniature
						final ImageIcon thumb = icon;
						final String thumbId = gfxId;
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
						// The row is found by matching its ID column against gfx_id when the
						// thumbnail arrives, not by the loop index; only the first match is
						// updated.
						for(int i = 0; i < tableModel.getRowCount(); i++) {
							if(((String) tableModel.getValueAt(i, "ID")).equals(thumbId)) {
								tableModel.setValueAt(thumb, i, "Miniaturka");
								tableModel.fireTableDataChanged();
								break;
							}
						}						
						
							}
						});
					}
				}).start();
			}
						
			TableHelper.addProductGalleryChangeEventHandler(table);
			
		} catch (Exception ex) {
			// On failure the table keeps whatever rows were already added and the change handler
			// is not attached.
			BugTracker.getInstance().reportError("Error loading product images", getClass(), ex);
		} finally {	
			SwingUtilities.invokeLater(new Runnable() {
				public synchronized void run() {
					table.setEnabled(true);
				}
			});
		}
	}

	@Override
	public synchronized void run() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				load();
			}
		});
	}
}
