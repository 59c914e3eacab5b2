CREATE TABLE orders_address (
	address_id INTEGER,
	order_id INTEGER,
	type SMALLINT,
	firstname VARCHAR(255),
	lastname VARCHAR(255),
	company VARCHAR(255),
	tax_id VARCHAR(255),
	city VARCHAR(255),
	postcode VARCHAR(255),
	street1 VARCHAR(255),
	street2 VARCHAR(255),
	state VARCHAR(255),
	country VARCHAR(255),
	phone VARCHAR(255),
	pesel VARCHAR(255)
)
