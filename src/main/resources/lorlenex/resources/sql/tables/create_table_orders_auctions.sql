CREATE TABLE orders_auctions (
	auction_order_id INTEGER,
	real_auction_id VARCHAR(64),
	order_id INTEGER,
	buyer_id INTEGER,
	status_time VARCHAR(64),
	payment_time VARCHAR(64),
	payment_method VARCHAR(255),
	shipment_method VARCHAR(255),
	transaction_id VARCHAR(255),
	buyer_login VARCHAR(255)
)
