CREATE TABLE products_deliveries (
	delivery_id INTEGER NOT NULL PRIMARY KEY,
	days INTEGER
)
