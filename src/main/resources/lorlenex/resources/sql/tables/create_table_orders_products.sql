CREATE TABLE orders_products (
	id INTEGER NOT NULL PRIMARY KEY,
	product_id INTEGER,
	stock_id INTEGER,
	order_id INTEGER,
	price DOUBLE,
	quantity DOUBLE,
	name VARCHAR(255),
	code VARCHAR(255),
	pkwiu VARCHAR(255),
	tax VARCHAR(255),
	tax_value DOUBLE,
	unit VARCHAR(255),
	product_option VARCHAR(1024),
	discount_perc DOUBLE
)
