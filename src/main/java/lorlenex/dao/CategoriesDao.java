/*
 * Reads and writes product categories and their per-language translations through the database
 * handle inherited from SystemDao; the methods catch SQLException and rethrow it as DbException.
 * Categories form a tree stored as a dot-separated path of category ids that ends with the
 * category's own id, so "3.7.12" is category 12 under 7 under 3. Ancestry, descendants, parent ids
 * and full display names are all derived from that string, either with LIKE patterns in SQL or by
 * splitting it in Java. Translations are stored separately, keyed by category_id and lang_id, and
 * name lookups fall back to any language when the requested one is missing. Rows flagged added='1'
 * can be listed, counted and pruned once they have neither products nor descendants.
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
import lorlenex.models.vo.Category;
import lorlenex.utils.LogFactory;
import lorlenex.utils.StringUtils;

public class CategoriesDao extends SystemDao
{
	private static Log log = LogFactory.getLogger( CategoriesDao.class );

	// sqls
	public static final String SQL_INSERT_CATEGORY = 
		"INSERT INTO categories (category_id, root, tree_order, path, added) VALUES(?, ?, ?, ?, ?)";
	
	public static final String SQL_INSERT_CATEGORY_TRANSLATION = 
		"INSERT INTO category_translations (trans_id, category_id, pres_id, name, description, active, items, lang_id) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
	
	public static final String SQL_GET_CATEGORIES = 
		"SELECT categories.category_id, categories.path, category_translations.name, added FROM categories JOIN category_translations ON (categories.category_id = category_translations.category_id) ORDER BY categories.tree_order";
	
	public static final String SQL_GET_CATEGORIES_COUNT = 
		"SELECT count(*) as cnt FROM categories";
	
	public static final String SQL_GET_CATEGORY_NAME = 
		"SELECT name FROM category_translations WHERE category_id = ? AND lang_id = ?";
	
	public static final String SQL_GET_CATEGORY_NAME_ANY = 
		"SELECT name FROM category_translations WHERE category_id = ?";
	
	public static final String SQL_REMOVE_CATEGIORY_TRANSLATIONS =
		"DELETE FROM category_translations WHERE category_id = ?";
	
	/**
	 * Matches every category whose path holds the given id as a non-last segment, either in the
	 * middle ('%.id.%') or at the start ('id.%'); the dots keep 7 from matching 17, and the
	 * category itself is not returned because its own path ends with the id. Both placeholders
	 * take the same id.
	 */
	public static final String SQL_GET_CATEGORY_CHILDREN = 
		"SELECT path FROM categories WHERE path LIKE ('%.' || ? || '.%') OR path LIKE (? || '.%')";

	/**
	 * The case-insensitive LIKE is limited to root rows, and the bound name is used as a pattern,
	 * so any '%' or '_' in it act as wildcards.
	 */
	public static final String SQL_GET_CATEGORY_ID_BY_NAME =
		"SELECT categories.category_id FROM categories JOIN category_translations ON (category_translations.category_id = categories.category_id) WHERE LOWER(name) LIKE LOWER(?) AND root = '1'";

	/**
	 * Finds a non-root category anywhere below the parent, not only a direct child, because the
	 * patterns match the parent id at any position before the last; the placeholders are parent
	 * id, parent id, then name.
	 */
	public static final String SQL_GET_SUBCATEGORY_ID_BY_NAME =
		"SELECT categories.category_id FROM categories JOIN category_translations ON (category_translations.category_id = categories.category_id) WHERE (path LIKE (? || '.%') OR  path LIKE ('%.' || ? || '.%')) AND LOWER(name) LIKE LOWER(?) AND root != '1'";

	public static final String SQL_GET_MAIN_CATEGORIES_ADDED =
		"SELECT category_id, tree_order FROM categories WHERE added = '1' AND root = '1'";
	
	public static final String SQL_GET_SUBCATEGORIES_ADDED =
		"SELECT category_id, tree_order, path FROM categories WHERE added = '1' AND root = '0'";
	
	public static final String SQL_GET_CATEGORY_TRANSLATIONS =
		"SELECT name, description, active, lang_id, pres_id FROM category_translations WHERE category_id = ?";
	
	public static final String SQL_GET_CATEGORY_TRANSLATION =
		"SELECT trans_id, name, description, active, lang_id, pres_id FROM category_translations WHERE category_id = ? AND lang_id = ?";
	
	/**
	 * Deletes added categories that have no product rows and no descendant paths. The integer id
	 * is cast to CHAR(30), which pads with blanks, then to VARCHAR and trimmed, giving an unpadded
	 * string that can be joined into the LIKE pattern. Its WHERE clause must stay identical to
	 * SQL_GET_UNUSED_ADDED_COUNT, because removeUnusedAdded loops on that count.
	 */
	public static final String SQL_DELETE_UNUSED_ADDED = 
		"DELETE FROM categories c1 WHERE added = '1' AND (SELECT count(*) FROM products p2 WHERE c1.category_id = p2.category_id) = 0 AND (SELECT count(*) FROM categories c2 WHERE c2.path LIKE (TRIM(CAST(CAST(c1.category_id AS CHAR(30)) AS VARCHAR(30))) || '.%')) = 0 AND (SELECT count(*) FROM categories c2 WHERE c2.path LIKE ('%.' || TRIM(CAST(CAST(c1.category_id AS CHAR(30)) AS VARCHAR(30))) || '.%')) = 0";
	
	/**
	 * Same conditions as SQL_DELETE_UNUSED_ADDED, counting the rows instead of deleting them.
	 */
	public static final String SQL_GET_UNUSED_ADDED_COUNT = 
		"SELECT count(*) as cnt FROM categories c1 WHERE added = '1' AND (SELECT count(*) FROM products p2 WHERE c1.category_id = p2.category_id) = 0 AND (SELECT count(*) FROM categories c2 WHERE c2.path LIKE (TRIM(CAST(CAST(c1.category_id AS CHAR(30)) AS VARCHAR(30))) || '.%')) = 0 AND (SELECT count(*) FROM categories c2 WHERE c2.path LIKE ('%.' || TRIM(CAST(CAST(c1.category_id AS CHAR(30)) AS VARCHAR(30))) || '.%')) = 0";
	
	public static final String SQL_GET_CATEGORY = 
		"SELECT category_id, tree_order FROM categories WHERE category_id = ?";
	
	public static final String SQL_GET_CATEGORIES_ADDED_IDS = 
		"SELECT category_id  FROM categories WHERE added = '1'";
	
	public static final String SQL_UPDATE_CATEGORY_PRESENTATION = 
		"UPDATE category_translations SET pres_id = ? WHERE category_id = ? AND lang_id = ?";
	
	public static final String SQL_GET_CATEGORY_PATH = 
		"SELECT path FROM categories WHERE category_id = ?";

	/**
	 * Create DAO instance
	 * @param database
	 */
	public CategoriesDao( DerbyDatabase database )
	{
		super( database );
	}

	/**
	 * Add new category data into database
	 * @param category
	 * @throws DbException
	 */
	public void addCategory( Category category ) throws DbException
	{
		// Values must follow the column order of SQL_INSERT_CATEGORY and are passed exactly as
		// they sit in the Category map.
		Object[] params = new Object[] 
		{ 
			category.get( "category_id" ),
			category.get( "root" ),
			category.get( "tree_order" ),
			category.get( "path" ),
			category.get( "added" )
		};
	
		try
		{
			db.update( SQL_INSERT_CATEGORY, params );
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}		
	}
	
	/**
	 * Update category data in database
	 * @param category
	 * @throws DbException
	 */
	public void updateCategory( Category category ) throws DbException
	{
		// Delegates to the inherited generic update with the category's own column map, table
		// "categories" and key column "category_id"; translation rows are not touched here.
		update( category.getCategory(), "categories", "category_id" );
	}

	/**
	 * Add new category translation data into database
	 * @param category
	 * @throws DbException
	 */
	public void addCategoryTranslation( Category category ) throws DbException
	{
		// Values must follow the column order of SQL_INSERT_CATEGORY_TRANSLATION.
		Object[] params = new Object[] 
		{ 
			category.get( "trans_id" ),
			category.get( "category_id" ),
			category.get( "pres_id" ),
			category.get( "name" ),
			category.get( "description" ),
			category.get( "active" ),
			category.get( "items" ),
			category.get( "lang_id" )
		};
	
		try
		{
			db.update( SQL_INSERT_CATEGORY_TRANSLATION, params );
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}		
	}	

	/**
	 * Get category name by category id and language id
	 * @param categoryId
	 * @param langId
	 * @return
	 * @throws DbException
	 */
	private String getCategoryName( Integer categoryId, Integer langId ) throws DbException
	{
		try
		{
			Result result = db.query( SQL_GET_CATEGORY_NAME, new Object[] { categoryId, langId }, 1 );
			// When the requested language has no translation, the query is repeated without the
			// language filter and the first row returned is used.
			if ( result.getRowCount() == 0 )
			{
				result = db.query( SQL_GET_CATEGORY_NAME_ANY, new Object[] { categoryId }, 1 );
			}
			// Reads the name column of the first row of whichever query ran last.
			return result.getRow( 0 ).get( "name" );
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}
	}

	/**
	 * Get full category name - with parent categories name
	 * @param langId
	 * @param path
	 * @return
	 * @throws DbException
	 */
	private String getCategoryFullName( Integer langId, String path ) throws DbException
	{
		// The dot is escaped because String.split takes a regular expression, in which a bare "."
		// matches every character and would leave no parts.
		String pathParts[] = path.split( StringUtils.escapeRegex( "." ) );
		boolean first = true;
		String name = "";
		
		// Builds the name from root to leaf, e.g. path "3.7" with names "Tools" and "Drills" gives
		// "Tools » Drills"; each segment costs one or two name queries.
		for ( String pathPart : pathParts )
		{
			if ( !first )
			{
				name += " \u00bb ";
			}
			else
			{
				first = false;
			}
			name += getCategoryName( Integer.valueOf( pathPart ), langId ); 
		}
		
		return name;
	}

	/**
	 * Select all categories from database
	 * @param langId
	 * @return
	 * @throws DbException
	 */
	public List<Category> getCategories( Integer langId ) throws DbException
	{
		try
		{
			List<Category> categories = new LinkedList<Category>();
			// The join is not filtered by language, so it returns one row per translation; a
			// category with several translations yields several entries, each with the same
			// full_name.
			Result qr = db.query( SQL_GET_CATEGORIES, null );
			if ( log.isDebugEnabled() ) log.debug( "Categories count: " + qr.getRowCount() );
						
			for ( int i = 0 ; i < qr.getRowCount() ; i++ ) 
			{
			    Map row = qr.getRow( i );
				Category category =	new Category();
				category.setMap( row );
				// full_name is always built in langId, whatever language the row's own name column
				// came from.
				category.set( "full_name", getCategoryFullName( langId, ( String ) category.get( "path" ) ) );
				categories.add( category );
			}
			return categories;
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}
	}

	/**
	 * Get categories count
	 * @return
	 * @throws DbException
	 */
	public int getCategoriesCount() throws DbException
	{
		try
		{
			Result qr = db.query( SQL_GET_CATEGORIES_COUNT, null );
			// The count arrives as a string and is parsed.
			return Integer.valueOf( qr.getRow( 0 ).get( "cnt" ) ); 
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}
	}
	
	/**
	 * Remove category translations by category id
	 * @param categoryId
	 * @throws DbException
	 */
	public void removeTranslations( Integer categoryId ) throws DbException
	{
		try
		{
			db.update( SQL_REMOVE_CATEGIORY_TRANSLATIONS, new Object[] { categoryId } );
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}
	}
	
	/**
	 * Get all children ids of the category
	 * @param categoryId
	 * @return
	 * @throws DbException 
	 */
	public List<String> getCategoryChildren( Integer categoryId ) throws DbException
	{
		List<String> children = new LinkedList<String>();
		
		try
		{
			// The same id fills both LIKE patterns.
			Result qr = db.query( SQL_GET_CATEGORY_CHILDREN, new Object[] { categoryId, categoryId } );
			
			for ( int i = 0; i < qr.getRowCount(); i++ )
			{
				String path = qr.getRow( i ).get( "path" );
				
				String marker = "." + categoryId + ".";
				String rest = ( "." + path ).substring( ( "." + path ).indexOf( marker ) + marker.length() );
				
				String parts[] = StringUtils.split( rest, "." );
				
				for ( String part : parts )
				{
					// A descendant appears in the paths of all of its own descendants, so this
					// check keeps each id once, in first-seen order.
					if ( !children.contains( part ) ) 
					{
						children.add( part );
					}
				}
			}		
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}
		
		return children;
	}
	
	/**
	 * Get root category id by name
	 * @param name
	 * @return
	 * @throws DbException
	 */
	public Integer getCategoryIdByName( String name ) throws DbException
	{
		try
		{
			// No match gives null; when several roots match, the first row returned wins.
			Result qr = db.query( SQL_GET_CATEGORY_ID_BY_NAME, new Object[] { name }, 1 );
			
			if ( qr.getRowCount() == 0 )
			{
				return null;
			}
			else 
			{
				return Integer.valueOf( qr.getRow( 0 ).get( "category_id" ) );
			}
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}
	}
	
	/**
	 * Get subcategory id by parent category id and subcategory name
	 * @param parentId
	 * @param name
	 * @return
	 * @throws DbException
	 */
	public Integer getSubcategoryIdByName( Integer parentId, String name ) throws DbException
	{
		try
		{
			// Parameters fill the two path patterns with the parent id, then the name pattern.
			Result qr = db.query( SQL_GET_SUBCATEGORY_ID_BY_NAME, new Object[] { parentId, parentId, name }, 1 );
			
			if ( qr.getRowCount() == 0 )
			{
				return null;
			}
			else 
			{
				return Integer.valueOf( qr.getRow( 0 ).get( "category_id" ) );
			}
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}
	}

	/**
	 * Get category path
	 * @param categodyId
	 * @return
	 * @throws DbException
	 */
	public String getCategoryPath( Integer categodyId ) throws DbException
	{
		try
		{
			// Returns null when no category has this id.
			Result qr = db.query( SQL_GET_CATEGORY_PATH, new Object[] { categodyId }, 1 );
			
			if ( qr.getRowCount() == 0 )
			{
				return null;
			}
			else 
			{
				return qr.getRow( 0 ).get( "path" );
			}
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}
	}

	/**
	 * Get all root categories marked as added
	 * @return
	 * @throws DbException
	 */
	public List<Category> getNewMainCategories() throws DbException
	{
		try
		{
			List<Category> categories = new LinkedList<Category>();
			Result qr = db.query( SQL_GET_MAIN_CATEGORIES_ADDED, null );
						
			for ( int i = 0 ; i < qr.getRowCount() ; i++ ) 
			{
			    Map row = qr.getRow( i );
				Category category =	new Category();
				category.setMap( row );
				categories.add( category );
			}
			return categories;
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}
	}
		
	/**
	 * Get all subcategories marked as added, with their parent id set
	 * @return
	 * @throws DbException
	 */
	public List<Category> getNewSubCategories() throws DbException
	{
		try
		{
			List<Category> categories = new LinkedList<Category>();
			Result qr = db.query( SQL_GET_SUBCATEGORIES_ADDED, null );
						
			for ( int i = 0 ; i < qr.getRowCount() ; i++ ) 
			{
			    Map row = qr.getRow( i );
				Category category =	new Category();
				category.setMap( row );
				// The last segment is the category's own id, so the one before it is the direct
				// parent, e.g. "3.7.12" gives parent_id "7", stored as a string. This assumes
				// every non-root path has at least two segments.
				String path[] = StringUtils.split( ( String ) category.get( "path" ), "." );
				category.set( "parent_id", path[ path.length - 2 ] );
				categories.add( category );
			}
			return categories;
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}
	}
	
	/**
	 * Get translations of category
	 * @param categoryId
	 * @return
	 * @throws DbException
	 */
	public List<Category> getCategoryTranslations( Integer categoryId ) throws DbException
	{
		try
		{
			List<Category> categories = new LinkedList<Category>();
			Result qr = db.query( SQL_GET_CATEGORY_TRANSLATIONS, new Object[] { categoryId } );
						
			for ( int i = 0 ; i < qr.getRowCount() ; i++ ) 
			{
			    Map row = qr.getRow( i );
				Category category =	new Category();
				category.setMap( row );
				categories.add( category );
			}
			return categories;
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}
	}
	
	/**
	 * Get translation of category for the given language
	 * @param categoryId
	 * @param langId
	 * @return
	 * @throws DbException
	 */
	public Category getCategoryTranslation( Integer categoryId, Integer langId ) throws DbException
	{
		try
		{
			Result qr = db.query( SQL_GET_CATEGORY_TRANSLATION, new Object[] { categoryId, langId } );
						
			// Only the first row is used; null means there is no translation for that language.
			if ( qr.getRowCount() > 0 )
			{
			    Map row = qr.getRow( 0 );
				Category category =	new Category();
				category.setMap( row );
				return category;
			}
			return null;
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}
	}
	
	/**
	 * Get count of categories marked as added, which have no products and no subcategories
	 * @return
	 * @throws DbException
	 */
	public int getUnusedAddedCount() throws DbException
	{
		try
		{
			Result qr = db.query( SQL_GET_UNUSED_ADDED_COUNT, null );
			
			// Parsed from the string value of the cnt column.
			return Integer.valueOf( qr.getRow( 0 ).get( "cnt" ) );			
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}
	}

	/**
	 * Remove all unused added categories
	 * @throws DbException
	 */
	public void removeUnusedAdded() throws DbException
	{
		try
		{
			// A category whose only descendants are deleted in one round becomes eligible in the
			// next. Repeating until the count reaches zero therefore prunes a chain of added
			// categories one level per round, e.g. an added 5 with an added child at "5.9": 9 goes
			// first, then 5.
			while ( getUnusedAddedCount() > 0 )
			{
				db.update( SQL_DELETE_UNUSED_ADDED );				
			}
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}
	}
	
	/**
	 * Get category by category id
	 * @param categoryId
	 * @return
	 * @throws DbException
	 */
	public Category getCategory( Integer categoryId ) throws DbException
	{
		try
		{
			Result qr = db.query( SQL_GET_CATEGORY, new Object[] { categoryId } );
						
			if ( qr.getRowCount() > 0 )
			{
			    Map row = qr.getRow( 0 );
				Category category =	new Category();
				category.setMap( row );
				return category;
			}
			return null;
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}
	}	

	/**
	 * Get ids of all added categories
	 * @return
	 * @throws DbException
	 */
	public List<Integer> getAddedIds() throws DbException
	{
		try
		{
			List<Integer> addedIds = new LinkedList<Integer>();
			Result qr = db.query( SQL_GET_CATEGORIES_ADDED_IDS, null );
						
			for ( int i = 0 ; i < qr.getRowCount() ; i++ ) 
			{
				// Ids arrive as strings and are parsed to Integer.
				addedIds.add( Integer.valueOf( qr.getRow( i ).get( "category_id" ) ) );
			}
			return addedIds;
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}
	}

	/**
	 * Update presentation of category translation for the given language
	 * @param presId
	 * @param categoryId
	 * @param langId
	 * @throws DbException
	 */
	public void updateCategoryPresentation( Integer presId, Integer categoryId, Integer langId ) throws DbException
	{
		try
		{
			// Changes only the translation row for this category and language; nothing is inserted
			// when no such row exists.
			db.update( SQL_UPDATE_CATEGORY_PRESENTATION, new Object[] { presId, categoryId, langId } );
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}
	}
}
