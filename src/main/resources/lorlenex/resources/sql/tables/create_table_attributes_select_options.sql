CREATE TABLE attributes_select_options (
	option_id INTEGER,
	attribute_id INTEGER,
	value VARCHAR(255)
)
