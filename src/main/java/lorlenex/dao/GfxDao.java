/*
 * Reads and writes product image rows in the products_gfx table, turning each result row either
 * into a ProductImage built from the row map or into an Integer id. Each method with its own try
 * block wraps SQLException in DbException. Images carry string flags added, deleted and modified,
 * with '1' meaning set, and several queries split a product's images into change sets by those
 * flags. Removal is either the flag set by setGfxDeleted or a real row delete by removeGfx. Order
 * within a product comes from sort_order, which updateGfxOrder rewrites one image at a time.
 */
package lorlenex.dao;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

import lorlenex.database.DerbyDatabase;
import lorlenex.database.Result;
import lorlenex.exceptions.DbException;
import lorlenex.models.vo.ProductImage;
import lorlenex.utils.LogFactory;

public class GfxDao extends SystemDao {

	private static Log log  = LogFactory.getLogger( GfxDao.class);

	public static final String SQL_INSERT_GFX = "INSERT INTO products_gfx (gfx_id, product_id, main, name, unic_name, sort_order, added, deleted, modified, url)"
		 	+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	
	/**
	 * Skips rows flagged deleted and sorts by sort_order, so callers get a product's live images
	 * in their stored sequence.
	 */
	public static final String SQL_GET_GFX = "SELECT gfx_id, product_id, main, name, unic_name, sort_order, added, url FROM products_gfx"
		+ " WHERE product_id = ? AND deleted != '1' ORDER BY sort_order ASC";

	public static final String SQL_GET_GFX_COUNT = "SELECT count(*) as cnt FROM products_gfx";

	public static final String SQL_DELETE_FROM_PRODUCTS_GFX = "DELETE FROM products_gfx WHERE gfx_id = ?";

	public static final String SQL_SET_GFX_DELETED = "UPDATE products_gfx SET deleted = '1' WHERE gfx_id = ?";
	
	public static final String SQL_UPDATE_GFX_ORDER = "UPDATE products_gfx SET sort_order = ? WHERE gfx_id = ?";
	
	public static final String SQL_GET_GFX_UNIC_NAME = "SELECT unic_name FROM products_gfx WHERE gfx_id = ?";
	
	public static final String SQL_SELECT_FROM_GFX = "SELECT * FROM products_gfx WHERE gfx_id = ?";

	/**
	 * The added, deleted and modified queries pick disjoint sets: added requires not deleted,
	 * deleted requires not added, modified requires neither; a row with added='1' and deleted='1'
	 * is in none of the three.
	 */
	public static final String SQL_GET_ADDED_IMAGES_IDS = "SELECT gfx_id FROM products_gfx WHERE product_id = ? AND added = '1' AND deleted != '1'";

	public static final String SQL_GET_DELETED_IMAGES_IDS = "SELECT gfx_id FROM products_gfx WHERE product_id = ? AND added != '1' AND deleted = '1'";

	public static final String SQL_GET_MODIFIED_IMAGES_IDS = "SELECT gfx_id FROM products_gfx WHERE product_id = ? AND added != '1' AND deleted != '1' AND modified = '1'";

	/**
	 * Unlike SQL_GET_GFX there is no deleted filter, so ids of rows flagged deleted are returned
	 * as well.
	 */
	public static final String SQL_GET_IMAGES_IDS = "SELECT gfx_id FROM products_gfx WHERE product_id = ? ORDER BY sort_order ASC";

	public static final String SQL_GET_IMAGES_IDS_BY_ORDER = "SELECT gfx_id FROM products_gfx WHERE product_id = ? ORDER BY sort_order ASC";

	/**
	 * Gives the row now holding the second parameter the first parameter as its new gfx_id;
	 * addImage uses this to free an id before inserting.
	 */
	public static final String SQL_MAKE_ID_AVAILABLE = "UPDATE products_gfx SET gfx_id = ? WHERE gfx_id = ?";

    /**
     * Scoped to one product and matches only rows whose deleted flag is exactly '0'.
     */
    public static final String SQL_GET_IMAGE_BY_UNIC_NAME = "SELECT gfx_id FROM products_gfx WHERE unic_name = ? AND product_id = ? AND deleted = '0'";

    /**
     * Counts rows with this name across all products, deleted rows included.
     */
    public static final String SQL_GET_UNIC_NAME_COUNT = "SELECT count(*) as cnt FROM products_gfx WHERE unic_name = ?";

	public GfxDao(DerbyDatabase db) {
		super(db);
	}

	public void addImage(ProductImage image)throws DbException {

		// Values are read from the image map in the same order as the column list of
		// SQL_INSERT_GFX; reordering one requires reordering the other.
		Object[] parameters = new Object[] {
				image.get("gfx_id"),
				image.get("product_id"),
				image.get("main"),
				image.get("name"),
				image.get("unic_name"),
				image.get("sort_order"),
				image.get("added"),
				image.get("deleted"),
				image.get("modified"),
				image.get("url")
		};
		try {
			// A new id is fetched first so that a row already using the image's gfx_id has
			// somewhere to move.
			Integer id = getNextId("products_gfx", "gfx_id");
			
			// move any row already holding this id out of the way
			db.update(SQL_MAKE_ID_AVAILABLE, new Object[] {
					id,
					image.get("gfx_id")
			});
			
			// Runs after the renumbering, so the image's gfx_id is no longer held by another row:
			// with image id 5, an existing row 5 and a next id of 12, the old row becomes 12 and
			// the new row is inserted as 5.
			db.update(SQL_INSERT_GFX, parameters);
			
			
		} catch (SQLException ex) {
			throw new DbException(ex);
		}		
	}

	
	/**
	 * Delegates to the inherited update with the image's map, the table name and gfx_id as key
	 * column.
	 */
	public void updateImage(ProductImage image)throws DbException {
		update(image.getProductImage(), "products_gfx", "gfx_id");			
	}
	/**
	 * Returns an empty list when the product has no undeleted images; each row map is set directly
	 * into a new ProductImage, so its keys are the selected column names.
	 */
	public List<ProductImage> getImages(Integer productId)throws DbException {
		try {
			List<ProductImage> list = new LinkedList<ProductImage>();
			Result result = db.query(SQL_GET_GFX, new Object[] {productId});				
			for (int index = 0; index < result.getRowCount(); index++) {				
				Map<String, String> row = result.getRow(index);
				ProductImage image = new ProductImage();
				image.setMap(row);
				list.add(image);
			}
			return list;
		} catch (SQLException ex) {
			throw new DbException(ex);
		}		
	}
	/**
	 * Ids come back as strings in the row map and are parsed with Integer.valueOf before being
	 * collected.
	 */
	public List<Integer> getAddedImagesIds(Integer productId)throws DbException {
		
		try {
			List<Integer> list = new LinkedList<Integer>();
			Result result = db.query(SQL_GET_ADDED_IMAGES_IDS, new Object[] {productId});				
			for (int index = 0; index < result.getRowCount(); index++) {				
				Map<String, String> row = result.getRow(index);
				String gfxId = row.get("gfx_id");
				list.add(Integer.valueOf(gfxId));
			}
			return list;
		} catch (SQLException ex) {
			throw new DbException(ex);
		}					
	}
	public List<Integer> getDeletedImagesIds(Integer productId)throws DbException {
		try {
			List<Integer> list = new LinkedList<Integer>();
			Result result = db.query(SQL_GET_DELETED_IMAGES_IDS, new Object[] {productId});				
			for (int index = 0; index < result.getRowCount(); index++) {				
				Map<String, String> row = result.getRow(index);
				String gfxId = row.get("gfx_id");
				list.add(Integer.valueOf(gfxId));
			}
			return list;
		} catch (SQLException ex) {
			throw new DbException(ex);
		}		
	}
	/**
	 * Returns existing images flagged as changed that are neither newly added nor flagged deleted.
	 */
	public List<Integer> getModifiedImagesIds(Integer productId)throws DbException {
		try {
			List<Integer> list = new LinkedList<Integer>();
			Result result = db.query(SQL_GET_MODIFIED_IMAGES_IDS, new Object[] {productId});				
			for (int index = 0; index < result.getRowCount(); index++) {				
				Map<String, String> row = result.getRow(index);
				String gfxId = row.get("gfx_id");
				list.add(Integer.valueOf(gfxId));
			}
			return list;
		} catch (SQLException ex) {
			throw new DbException(ex);
		}		
	}
	
	/**
	 * Includes rows flagged deleted, in sort_order sequence.
	 */
	public List<Integer> getImagesIds(Integer productId)throws DbException {
		try {
			List<Integer> list = new LinkedList<Integer>();
			Result result = db.query(SQL_GET_IMAGES_IDS, new Object[] {productId});				
			for (int index = 0; index < result.getRowCount(); index++) {				
				Map<String, String> row = result.getRow(index);
				String gfxId = row.get("gfx_id");
				list.add(Integer.valueOf(gfxId));
			}
			return list;
		} catch (SQLException ex) {
			throw new DbException(ex);
		}		
	}
	public List<Integer> getImagesIdsByOrder(Integer productId)throws DbException {
		try {
			List<Integer> list = new LinkedList<Integer>();
			Result result = db.query(SQL_GET_IMAGES_IDS_BY_ORDER, new Object[] {productId});				
			for (int index = 0; index < result.getRowCount(); index++) {				
				Map<String, String> row = result.getRow(index);
				String gfxId = row.get("gfx_id");
				list.add(Integer.valueOf(gfxId));
			}
			return list;
		} catch (SQLException ex) {
			throw new DbException(ex);
		}		
	}

	/**
	 * Returns null when no row matches; otherwise every column of the first row goes into the
	 * image map.
	 */
	public ProductImage getImageForApi(Integer gfxId) throws DbException {
		try {
			Result result = db.query(SQL_SELECT_FROM_GFX, new Object[] {gfxId});
			if (result.getRowCount() <= 0) {
				return null;
			}
			ProductImage image = new ProductImage();
			Map<String, String> row = result.getRow(0);			
			image.setMap(row);
			return image;
		} catch (SQLException ex) {
			throw new DbException(ex);
		}		
	}
	
	/**
	 * count(*) always yields one row, so row 0 is read without checking the row count.
	 */
	public int getImagesCount() throws DbException {
		try {
			Result result = db.query(SQL_GET_GFX_COUNT, null);
			Map<String, String> row = result.getRow(0);
			return Integer.valueOf(row.get("cnt"));
		} catch (SQLException ex) {
			throw new DbException(ex);
		}		
	}

	/**
	 * Removes the row outright, whereas setGfxDeleted only flags it.
	 */
	public void removeGfx(Integer id)throws DbException {
		try {
			db.update(SQL_DELETE_FROM_PRODUCTS_GFX, new Object[] {id});
		} catch (SQLException ex) {
			throw new DbException(ex);
		}		
	}

	/**
	 * A flagged row drops out of getImages and the added and modified lists but is still reported
	 * by getDeletedImagesIds when not also flagged added.
	 */
	public void setGfxDeleted(Integer id)throws DbException {
		try {
			db.update(SQL_SET_GFX_DELETED, new Object[] {id});
		} catch (SQLException ex) {
			throw new DbException(ex);
		}		
	}

	/**
	 * Parameters go order first, then gfxId, matching the SET and WHERE placeholders.
	 */
	public void updateGfxOrder(Integer gfxId, Integer order) throws DbException {
		try {
			db.update(SQL_UPDATE_GFX_ORDER, new Object[] {order, gfxId});
		} catch (SQLException ex) {
			throw new DbException(ex);
		}		
	}

	/**
	 * Returns the unic_name of the first row for this id.
	 */
	public String getGfxUnicName(Integer gfxId) throws DbException {
		try {
			Result result = db.query(SQL_GET_GFX_UNIC_NAME, new Object[] {gfxId});
			Map<String, String> row = result.getRow(0);
			return row.get("unic_name");
		} catch (SQLException ex) {
			throw new DbException(ex);
		}		
	}
	
	/**
	 * The name is bound before the product id to follow the placeholder order in
	 * SQL_GET_IMAGE_BY_UNIC_NAME; any matching row gives true.
	 */
	public boolean imageExists(Integer productId, String imageName)throws DbException {
		try {
			Result result = db.query(SQL_GET_IMAGE_BY_UNIC_NAME, new Object[] {
					imageName,
					productId
			});
			if (result.getRowCount() > 0) {
				return true;
			}
			return false;
		} catch (SQLException ex) {
			throw new DbException(ex);
		}		
	}

    /**
     * A count above zero means the name is already used by some image of any product.
     */
    public int getUnicNameCount(String imageName) throws DbException {
        try {
            Result result = db.query(SQL_GET_UNIC_NAME_COUNT, new Object[] {imageName});
            return Integer.valueOf(result.getRow(0).get("cnt"));
        } catch (SQLException e) {
           throw new DbException(e);
        }
    }
}
