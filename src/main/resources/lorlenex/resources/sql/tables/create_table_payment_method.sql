CREATE TABLE payment_method (
	payment_id INTEGER NOT NULL PRIMARY KEY,
	name VARCHAR(255),
	install SMALLINT
)
