CREATE TABLE options_stock_values (
	option_id INTEGER,
	ovalue_id INTEGER,
	stock_id INTEGER
)
