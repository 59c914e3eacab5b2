/*
 * Stores delivery options and their translated names, and lists them with one entry per delivery,
 * preferring the requested language. getDeliveries makes two passes over the joined delivery and
 * translation rows, sharing a set of handled ids. The first pass keeps rows in the requested
 * language, and the second fills in each remaining delivery with its first row in another
 * language. The other methods insert, count and update deliveries and clear their translations,
 * rethrowing SQLException as DbException.
 */
package lorlenex.dao;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;

import lorlenex.database.DerbyDatabase;
import lorlenex.database.Result;
import lorlenex.exceptions.DbException;
import lorlenex.models.vo.Delivery;
import lorlenex.utils.LogFactory;

public class DeliveriesDao extends SystemDao 
{
	private static Log log = LogFactory.getLogger( DeliveriesDao.class );
	
	// sqls
	public static final String SQL_INSERT_DELIVERY = 
		"INSERT INTO products_deliveries (delivery_id, days) VALUES(?, ?)";
	
	public static final String SQL_INSERT_DELIVERY_TRANSLATION = 
		"INSERT INTO products_deliveries_translations (translation_id, delivery_id, name, lang_id) VALUES(?, ?, ?, ?)";	
	
	public static final String SQL_GET_DELIVERIES =
		"SELECT products_deliveries.delivery_id, name, lang_id FROM products_deliveries JOIN products_deliveries_translations ON(products_deliveries.delivery_id = products_deliveries_translations.delivery_id)"; 
		
	public static final String SQL_GET_DELIVERIES_COUNT = "SELECT count(*) as cnt FROM " +
		"products_deliveries"; 
	
	public static final String SQL_REMOVE_DELIVERY_TRANSLATIONS = "DELETE FROM products_deliveries_translations WHERE delivery_id = ?";

	/**
	 * Create DAO instance
	 * @param database
	 */
	public DeliveriesDao( DerbyDatabase database )
	{
		super( database );
	}

	/**
	 * Add new delivery data into database
	 * @param delivery
	 * @throws DbException
	 */
	public void addDelivery( Delivery delivery ) throws Exception
	{
		// Values must follow the column order of SQL_INSERT_DELIVERY.
		Object[] params = new Object[] 
		{ 
			delivery.get( "delivery_id" ),			
			delivery.get( "days" )
		};
	
		try
		{
			db.update( SQL_INSERT_DELIVERY, params );
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}			
	}
	
	/**
	 * Add new delivery translation data into database
	 * @param delivery
	 * @throws DbException
	 */
	public void addDeliveryTranslation( Delivery delivery ) throws DbException
	{
		// Values must follow the column order of SQL_INSERT_DELIVERY_TRANSLATION.
		Object[] params = new Object[] 
		{ 
			delivery.get( "translation_id" ),			
			delivery.get( "delivery_id" ),
			delivery.get( "name" ),
			delivery.get( "lang_id" )
		};
	
		try
		{
			db.update( SQL_INSERT_DELIVERY_TRANSLATION, params );
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}			
	}

	/**
	 * Select all deliveries from database
	 * @param langId
	 * @return
	 * @throws DbException
	 */
	public List<Delivery> getDeliveries( Integer langId ) throws DbException
	{
		try
		{
			List<Delivery> deliveries = new LinkedList<Delivery>();
			// Holds the ids already listed, so a delivery found in the requested language is not
			// repeated by the second pass.
			Set<Integer> added = new HashSet<Integer>();
			Result qr = db.query( SQL_GET_DELIVERIES, null );
			if ( log.isDebugEnabled() ) log.debug( "Deliveries count: " + qr.getRowCount() );
						
			// current language
			for ( int i = 0 ; i < qr.getRowCount() ; i++ ) 
			{
			    Map row = qr.getRow( i );
				// Row values are strings and are parsed so they compare equal to the Integer
				// langId; a null langId would fail at the equals call below.
				Integer id = Integer.valueOf( ( String ) row.get( "delivery_id" ) );
				Integer lang = Integer.valueOf( ( String ) row.get( "lang_id" ) );
								
				if ( langId.equals( lang ) )
				{				
					Delivery delivery =	new Delivery();
					delivery.setMap( row );
					deliveries.add( delivery );
					added.add( id );
				}
			}
			// any other language
			for ( int i = 0 ; i < qr.getRowCount() ; i++ ) 
			{
			    Map row = qr.getRow( i );
			    Integer id = Integer.valueOf( ( String ) row.get( "delivery_id" ) );			    
		    
				if ( !added.contains( id ) )
				{				
					Delivery delivery =	new Delivery();
					delivery.setMap( row );
					deliveries.add( delivery );
					added.add( id );
				}
			}
			return deliveries;
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}
	}

	/**
	 * Get deliveries count
	 * @return
	 * @throws DbException
	 */
	public int getDeliveriesCount() throws DbException
	{
		try
		{
			Result qr = db.query( SQL_GET_DELIVERIES_COUNT, null );
			return Integer.valueOf( qr.getRow( 0 ).get( "cnt" ) ); 
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}
	}

	/**
	 * Update delivery into database
	 * @param delivery
	 * @throws DbException
	 */
	public void updateDelivery( Delivery delivery ) throws DbException
	{
		// Delegates to the inherited generic update with table "products_deliveries" and key
		// column "delivery_id"; translations are untouched.
		update( delivery.getDelivery(), "products_deliveries", "delivery_id" );
	}

	/**
	 * Delete delivery translations
	 * @param deliveryId
	 * @throws DbException
	 */
	public void removeTranslations( Integer deliveryId ) throws DbException
	{
		try
		{
			// Removes the translations in every language for this delivery, while the delivery row
			// itself stays.
			db.update( SQL_REMOVE_DELIVERY_TRANSLATIONS, new Object[] { deliveryId } );
		}
		catch ( SQLException e )
		{
			throw new DbException( e );
		}
	}
}
