CREATE TABLE options_values (
	ovalue_id INTEGER NOT NULL PRIMARY KEY,
	option_id INTEGER
)
