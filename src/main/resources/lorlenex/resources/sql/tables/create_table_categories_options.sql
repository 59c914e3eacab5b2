CREATE TABLE categories_options (
	category_id INTEGER,
	option_id INTEGER
)
