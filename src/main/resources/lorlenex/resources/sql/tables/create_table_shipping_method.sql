CREATE TABLE shipping_method (
	shipping_id INTEGER NOT NULL PRIMARY KEY,
	name VARCHAR(255)
)
